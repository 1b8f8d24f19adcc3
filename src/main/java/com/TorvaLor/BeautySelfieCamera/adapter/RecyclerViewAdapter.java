/*
 * Shows a list of images in square cells 64 dp wide, and routes a tap on a cell to an optional
 * listener with the cell's position. The list may hold any element type: setImage is the only
 * place that interprets an entry, treating it as a drawable resource id here, and subclasses
 * override it to load other kinds. Cells are built in code, so no layout resource is needed.
 */
package com.TorvaLor.BeautySelfieCamera.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

/**
 * A horizontal strip of images, here drawable resource ids; a tap reaches the listener with its
 * position. The sticker adapters show other kinds of images the same way.
 */
public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.ItemHolder> {

    protected final Context context;
    /**
     * Read by subclasses in setImage; its element type must match what setImage casts to, here
     * Integer.
     */
    protected final List<?> images;
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(ItemHolder item, int position);
    }

    public RecyclerViewAdapter(Context context, List<?> images) {
        this.context = context;
        this.images = images;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Shows entry position in the image view.
     */
    protected void setImage(ImageView imageView, int position) {
        // The cast fails for any entry that is not an Integer, so lists of other types need a
        // subclass overriding this method.
        imageView.setImageResource((Integer) images.get(position));
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Converts 64 dp to pixels, e.g. a density of 2.0 gives 128 px per side.
        int size = (int) (64 * context.getResources().getDisplayMetrics().density);
        ImageView imageView = new ImageView(context);
        imageView.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        return new ItemHolder(imageView);
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        setImage((ImageView) holder.itemView, position);
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    public class ItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ItemHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // With no listener set, taps do nothing.
            if (onItemClickListener != null)
                onItemClickListener.onItemClick(this, getAdapterPosition());
        }
    }
}
