/*
 * Shows a list of drawables, one per cell, reusing the base strip's sizing and click handling and
 * only changing how an entry becomes an image.
 */
package com.TorvaLor.BeautySelfieCamera.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * The sticker categories, one icon each.
 */
public class CategoryAdapter extends RecyclerViewAdapter {

    public CategoryAdapter(Context context, ArrayList<Drawable> icons) {
        super(context, icons);
    }

    @Override
    protected void setImage(ImageView imageView, int position) {
        imageView.setImageDrawable((Drawable) images.get(position));
    }
}
