/*
 * Describes one slot in a photo-frame layout: its position and size, an optional shape path with
 * its own width and height, blur and mask settings, and the picture the user picks for it. The
 * transient fields hold runtime objects: the view, loaded bitmaps, a loading task and a hit
 * region. Java serialization drops them, so a deserialized frame has them null and must load them
 * again. Every shorter constructor that takes geometry chains to the nine-argument one. When no
 * separate values are given, width and height are also passed as widthPath and heightPath.
 */
package com.TorvaLor.BeautySelfieCamera.model;

import android.graphics.Bitmap;
import android.graphics.Region;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.Serializable;

/**
 * Model class for Frames inside photoframe layouts
 */

public class Frame implements Serializable {
    public Float x;
    public Float y;
    public Float width;
    public Float height;
    public Float widthPath;
    public Float heightPath;
    public String path;
    public Boolean isBlur;
    public String maskImagePath;

    public transient ImageView imageView;
    public transient AsyncTask<String,Void,Bitmap> asyncTask;
    public transient Bitmap bitmap;
    public transient Bitmap maskImageBitmap;
    public transient Bitmap bitmapTemp;
    public boolean isEdited;
    public int reqWidth;
    public int reqHeight;
    public String imagePath; //Images which are selected by users to be edited.
    public transient Region region;
    public int preImageForCapture;

    public void setDetails(String imagePath, ImageView imageView) {
        this.imagePath = imagePath;
        this.imageView = imageView;
    }

    /**
     * Chains with isBlur false, no mask and no path, then stores preImageForCapture. The other
     * constructors leave preImageForCapture at 0.
     */
    public Frame(float x, float y, float width, float height, int preImageForCapture){
        this (x,y,width,height,false,null);
        this.preImageForCapture=preImageForCapture;
    }

    public Frame(float x, float y, float width, float height,boolean isBlur,String maskImage){
        this(x,y,width,height,width,height,isBlur,maskImage,null);
    }
    /**
     * Behaves like the previous constructor but keeps path. widthPath and heightPath still equal
     * width and height.
     */
    public Frame(float x, float y, float width, float height,boolean isBlur,String maskImage,String path){
        this(x,y,width,height,width,height,isBlur,maskImage,path);
    }
    /**
     * Constructor for Frame
     */
    public Frame(float x, float y, float width, float height,float widthPath,float heightPath, boolean isBlur, String maskImage,String path){
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.widthPath = widthPath;
        this.heightPath = heightPath;
        this.isBlur = isBlur;
        this.maskImagePath = maskImage;
        this.path=path;
    }

    /**
     * Copies geometry, shape path, preview and edit state. The bitmap is duplicated only when it exists and is not
     * recycled, and bitmapTemp then refers to that same new copy.
     */
    public Frame(Frame frame) {
        this.x = frame.x;
        this.y = frame.y;
        this.width = frame.width;
        this.height = frame.height;
        this.widthPath = frame.widthPath;
        this.heightPath = frame.heightPath;
        this.path = frame.path;
        this.preImageForCapture = frame.preImageForCapture;
        this.isBlur = frame.isBlur;
        this.maskImagePath = frame.maskImagePath;
        this.isEdited = frame.isEdited;
        this.reqWidth = frame.reqWidth;
        this.reqHeight = frame.reqHeight;
        this.imagePath = frame.imagePath;
        // A missing or recycled source bitmap leaves both bitmap and bitmapTemp null. imageView,
        // asyncTask, maskImageBitmap and region are never copied and always start null.
        if(frame.bitmap != null && !frame.bitmap.isRecycled()) {
            this.bitmap = Bitmap.createBitmap(frame.bitmap);
            this.bitmapTemp = this.bitmap;
        }
    }

    /**
     * Leaves every boxed field null, the flags false and the ints 0, so any Float or Boolean must
     * be set before it is unboxed.
     */
    public Frame(){

    }
}
