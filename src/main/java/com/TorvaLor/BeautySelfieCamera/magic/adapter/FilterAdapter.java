/*
 * Lists filter types as text rows named through FilterTypeHelper, and keeps one selected index
 * whose row is drawn with white text on a colored background. Selection starts at the first row; a
 * tap moves it to the tapped row, redraws the list and then passes the filter and its position to
 * the listener if one is set. setSelected lets callers move the highlight without notifying the
 * listener.
 */
package com.TorvaLor.BeautySelfieCamera.magic.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.TorvaLor.BeautySelfieCamera.magic.helper.FilterTypeHelper;
import com.seu.magicfilter.filter.helper.MagicFilterType;

/**
 * The filters by name; the selected one is highlighted, and a tap selects it and tells the
 * listener.
 */
public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.FilterHolder> {

    private final Context context;
    private final MagicFilterType[] filters;
    private onFilterChangeListener onFilterChangeListener;
    /**
     * Index into filters; 0 highlights the first filter before any tap.
     */
    private int selected = 0;

    public interface onFilterChangeListener {
        void onFilterChanged(MagicFilterType filterType, int position);
    }

    public FilterAdapter(Context context, MagicFilterType[] filters) {
        this.context = context;
        this.filters = filters;
    }

    public void setOnFilterChangeListener(onFilterChangeListener onFilterChangeListener) {
        this.onFilterChangeListener = onFilterChangeListener;
    }

    public void setSelected(int position) {
        selected = position;
        // Rebinds every row so the old highlight is cleared and the new one drawn.
        notifyDataSetChanged();
    }

    @Override
    public FilterHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView textView = new TextView(context);
        textView.setPadding(24, 24, 24, 24);
        return new FilterHolder(textView);
    }

    @Override
    public void onBindViewHolder(FilterHolder holder, int position) {
        TextView textView = (TextView) holder.itemView;
        textView.setText(FilterTypeHelper.FilterType2Name(filters[position]));
        textView.setTextColor(position == selected ? Color.WHITE : Color.DKGRAY);
        textView.setBackgroundColor(position == selected ? 0xffcc366d : Color.TRANSPARENT);
    }

    @Override
    public int getItemCount() {
        return filters.length;
    }

    class FilterHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        FilterHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            int position = getAdapterPosition();
            // The highlight moves before the listener is told, so the adapter's state is already
            // updated when the listener runs.
            setSelected(position);
            if (onFilterChangeListener != null)
                onFilterChangeListener.onFilterChanged(filters[position], position);
        }
    }
}
