/*
 * A serializable sticker record carrying ids, a category name, a path and download state. setImage
 * shows the sticker in an ImageView, and updateValues refreshes its changeable fields from another
 * sticker.
 */
package com.TorvaLor.BeautySelfieCamera.model;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.TorvaLor.BeautySelfieCamera.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.io.Serializable;

public class Sticker implements Serializable {
    public Integer id;
    public Integer catId;
    public String catName;
    public String path;
    public boolean isDownloading;
    public int progress;
    public Sticker(Integer id, Integer catId, String catName, String path) {
        this.id = id;
        this.catId = catId;
        this.catName = catName;
        this.path = path;
    }

    /**
     * Only an all-digit path is treated as a resource id and loaded through Glide, with a black
     * placeholder and no disk cache. Any other path leaves the ImageView untouched.
     */
    public void setImage(ImageView ivLayoutPreview, Context context) {

        if (TextUtils.isDigitsOnly(path)) {
            Glide.with(context).load(Integer.parseInt(path))
                    .apply(new RequestOptions()
                            .placeholder(R.color.black)
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                    )
                    .into(ivLayoutPreview);
        }
    }
    /**
     * Copies the path and download state but keeps this sticker's id and category fields.
     */
    public void updateValues(Sticker sticker){
        this.path=sticker.path;
        this.isDownloading=sticker.isDownloading;
        this.progress=sticker.progress;
    }
}
