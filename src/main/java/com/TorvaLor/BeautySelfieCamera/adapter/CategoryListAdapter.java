/*
 * Shows asset images named by file, each loaded from the given assets folder when its cell is
 * bound; cell layout and taps come from the base strip.
 */
package com.TorvaLor.BeautySelfieCamera.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * The stickers of one category: the files of its assets folder.
 */
public class CategoryListAdapter extends RecyclerViewAdapter {

    private final String folder;

    public CategoryListAdapter(Context context, ArrayList<String> fileNames, String folder) {
        super(context, fileNames);
        this.folder = folder;
    }

    @Override
    protected void setImage(ImageView imageView, int position) {
        // The asset path is folder plus file name, e.g. "hats" and "a.png" give "hats/a.png"; the
        // stream closes on exit, and on failure the recycled view keeps whatever it showed before.
        try (InputStream inputStream = context.getAssets().open(folder + "/" + images.get(position))) {
            imageView.setImageDrawable(Drawable.createFromStream(inputStream, null));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
