/*
 * Lists font asset paths as text rows, each row's label being the file name without folder or
 * extension, drawn in that font itself. Rows are plain padded TextViews built in code, and a tap
 * on a row passes that row's full asset path to the callback given at construction.
 */
package com.TorvaLor.BeautySelfieCamera.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.seu.magicfilter.utils.ICallBack;

import java.util.ArrayList;

/**
 * One row per font asset, its name drawn in that font; a tap hands the font's path to the
 * callback.
 */
public class FontListAdapter extends RecyclerView.Adapter<FontListAdapter.FontHolder> {

    private final Context context;
    private final ArrayList<String> fonts;
    private final ICallBack iCallBack;

    public FontListAdapter(Context context, ArrayList<String> fonts, ICallBack iCallBack) {
        this.context = context;
        this.fonts = fonts;
        this.iCallBack = iCallBack;
    }

    @Override
    public FontHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView textView = new TextView(context);
        textView.setPadding(24, 12, 24, 12);
        textView.setTextSize(18);
        return new FontHolder(textView);
    }

    @Override
    public void onBindViewHolder(FontHolder holder, int position) {
        String font = fonts.get(position);
        TextView textView = (TextView) holder.itemView;
        // Takes the text between the last '/' and the last '.', so "fonts/Sans.Bold.ttf" shows
        // "Sans.Bold"; a path with no '.' after its last '/' makes substring throw.
        textView.setText(font.substring(font.lastIndexOf('/') + 1, font.lastIndexOf('.')));
        // A Typeface is created from the asset on every bind, including rebinds of recycled rows.
        textView.setTypeface(Typeface.createFromAsset(context.getAssets(), font));
    }

    @Override
    public int getItemCount() {
        return fonts.size();
    }

    class FontHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        FontHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition gives the row's current place in the list, so the path sent
            // matches what the row now shows.
            iCallBack.onComplete(fonts.get(getAdapterPosition()));
        }
    }
}
