/*
 * Describes one photo-frame layout: its frames, its foreground and preview images, and the design
 * width and height that fix its aspect ratio and shape. Every construction path goes through the
 * private constructor, which derives shape from width divided by height. The sizing methods scale
 * the design size to the largest box with the same ratio that fits a given area or the screen, and
 * setMargin then centres a view of that size. The foreground bitmap is decoded on first use and
 * cached. destroyItems recycles it together with each frame's bitmaps and cancels their loading
 * tasks, and the next getForegroundBitmap call decodes the image again.
 */
package com.TorvaLor.BeautySelfieCamera.model;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.TorvaLor.BeautySelfieCamera.R;
import com.TorvaLor.BeautySelfieCamera.baseclass.BaseActivity;
import com.TorvaLor.BeautySelfieCamera.utility.AppUtilityMethods;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LayoutDefinition implements Serializable {

    String DRAWABLE_PREFIX = "drawable://";

    public enum LayoutShape {
        PORTRAIT,
        SQUARE,
        LANDSCAPE
    }


    public List<String> categoryName = new ArrayList<>();
    public List<Frame> frames = new ArrayList<>();
    public String previewPath;
    public String framePath;
    public Integer layoutID;
    public Float width;
    public Float height;
    public Integer framesCount;
    public LayoutShape shape;
    public boolean isSelected;
    /**
     * Transient caches filled by getForegroundBitmap and getForegroundDrawable. They are null
     * before first use, after destroyItems, and after deserialization.
     */
    private transient Drawable foregroundDrawable;
    private transient Bitmap foregroundBitmap;
    public boolean isDownloading;
    public int progress;



    /**
     * Stores the frames list reference without copying it, then derives shape. A width or height
     * that does not give a usable ratio still yields a shape; setshape shows the cases.
     */
    private LayoutDefinition(int layoutID,@NonNull ArrayList<Frame> frames, float width, float height, int framesCount){
        this.layoutID = layoutID;
        this.frames = frames;
        this.width = width;
        this.height = height;
        this.framesCount = framesCount;
        setshape();
    }

    /**
     * Takes over the paths, download state and frames list, by reference, from a newer definition.
     * layoutID, width, height, shape and the cached foreground are not touched, so a foreground
     * decoded from the old framePath is served until destroyItems clears it.
     */
    public void updateValues(LayoutDefinition layoutDefinition){
        this.framePath=layoutDefinition.framePath;
        this.previewPath=layoutDefinition.previewPath;
        this.isDownloading=layoutDefinition.isDownloading;
        this.progress=layoutDefinition.progress;
        this.frames=layoutDefinition.frames;
    }

    /**
     * A null view does nothing. The view must already have layout params, or getLayoutParams
     * returns null and the assignment throws.
     */
    public void setWidthHeight(View mPhotoView, Point availableWidthHeight) {
        if (mPhotoView != null) {
            // intValue truncates fractional design sizes before the ratio is taken.
            Point bitmapWidthHeightPoint = new Point(width.intValue(), height.intValue());
            Point requiredWidthHeightPoint = getWidthHeight(bitmapWidthHeightPoint, availableWidthHeight);

            ViewGroup.LayoutParams layoutParams = mPhotoView.getLayoutParams();
            layoutParams.width = requiredWidthHeightPoint.x;
            layoutParams.height = requiredWidthHeightPoint.y;
            mPhotoView.setLayoutParams(layoutParams);
        }
    }

    /**
     * Return the bitmap width and max width height to display on the screen
     */
    private Point getWidthHeight(Point bitmapWidthHeightPoint, Point availableWidthHeight) {
        float bitmapWidth = bitmapWidthHeightPoint.x;
        float bitmapHeight = bitmapWidthHeightPoint.y;

        float widthFactor = bitmapWidth / bitmapHeight;

        float updatedWidth, updatedHeight;

        // Fits the full available width first; for example, a 1000x500 design (factor 2) in
        // 1080x1920 gives 1080x540.
        updatedHeight = availableWidthHeight.x / widthFactor;
        updatedWidth = availableWidthHeight.x;

        // Caps the height only when the width-fit is too tall. For example, a 500x1000 design
        // (factor 0.5) in 1080x1200 needs height 2160, so the height becomes 1200 and the width
        // 600.
        if (updatedHeight > availableWidthHeight.y) {
            updatedHeight = availableWidthHeight.y;
            updatedWidth = updatedHeight * widthFactor;
        }

        // Casting truncates, so each side can end up to one pixel short of the exact fit.
        return new Point((int) updatedWidth, (int) updatedHeight);
    }

    /**
     * Performs the same fit as the private overload. The area is the full screen width by the
     * screen height minus three action-bar heights and BaseActivity.adViewHeight.
     */
    public Point getWidthHeight(Context context) {
        AppUtilityMethods appUtilityMethods = AppUtilityMethods.getInstance();
        DisplayMetrics metrics = appUtilityMethods.getDisplayMatrics(context);
        int actionBarHeight = appUtilityMethods.getActionBarHeight(context);
        float widthFactor = this.width / this.height;
        float updatedWidth, updatedHeight;
        updatedHeight = metrics.widthPixels / widthFactor;
        updatedWidth = metrics.widthPixels;
        // For example, with a 1080x1920 screen, a 168 action bar and a 150 ad, the height limit is
        // 1920 - 504 - 150 = 1266. A square design then gets 1080x1080, but a 3:4 portrait needs
        // 1440 high, so it is capped to 1266 high and 949 wide.
        if (updatedHeight > metrics.heightPixels - (3 * actionBarHeight) - BaseActivity.adViewHeight) {
            updatedHeight = metrics.heightPixels - (3 * actionBarHeight) - BaseActivity.adViewHeight;
            updatedWidth = updatedHeight * widthFactor;
        }
        return new Point((int) updatedWidth, (int) updatedHeight);
    }


    /**
     * Centres a view sized by getWidthHeight(Context) within the same reduced area. Each axis
     * receives half its spare space, 0 when there is none, and the right and bottom margins are
     * reset to 0.
     */
    public void setMargin(Context context, RelativeLayout.LayoutParams currentLayout) {
        AppUtilityMethods appUtilityMethods = AppUtilityMethods.getInstance();
        DisplayMetrics metrics = appUtilityMethods.getDisplayMatrics(context);
        int actionBarHeight = appUtilityMethods.getActionBarHeight(context);
        int leftMargin = 0;
        int topMargin = 0;
        if (currentLayout.width < metrics.widthPixels) {
            // For example, width 949 on a 1080 screen gives (1080 - 949) / 2 = 65.5, which
            // truncates to 65.
            leftMargin = (int) ((metrics.widthPixels - currentLayout.width) / 2f);
        }
        float updatedHeight = metrics.heightPixels - (3 * actionBarHeight) - BaseActivity.adViewHeight;
        if (currentLayout.height < updatedHeight) {
            topMargin = (int) ((updatedHeight - currentLayout.height) / 2f);
        }
        currentLayout.setMargins(leftMargin, topMargin, 0, 0);
    }

    public void setshape(){
        // SQUARE requires an exact float ratio of 1, and any other ratio picks LANDSCAPE or
        // PORTRAIT. Height 0 with a positive width gives Infinity, so LANDSCAPE. 0/0 gives NaN,
        // and both comparisons with NaN are false, so PORTRAIT. A null width or height throws on
        // unboxing.
        if((width/height)==1){
            shape =LayoutShape.SQUARE;
        }else if((width/height)>1){
            shape =LayoutShape.LANDSCAPE;

        }else {

            shape =LayoutShape.PORTRAIT;
        }

    }

    /**
     * framePath is the foreground image that getForegroundBitmap decodes.
     */
    public LayoutDefinition(int layoutID,@NonNull ArrayList<Frame> frames, String framePath,@NonNull String previewPath, float width, float height, int framesCount){
        this(layoutID,frames,width,height,framesCount);
        this.framePath = framePath;
        this.previewPath = previewPath;
    }
    /**
     * Wraps the bitmap once and caches the drawable. While decoding fails, both stay null and the
     * decode is retried on every call.
     */
    public Drawable getForegroundDrawable(Resources resources){
        if(foregroundDrawable==null){
            Bitmap bitmap=getForegroundBitmap(resources);
            if(bitmap!=null){
                foregroundDrawable = new BitmapDrawable(resources, bitmap);
            }
        }
        return foregroundDrawable;
    }

    /**
     * A digits-only framePath is read as a resource ID, and digits beyond int range throw. Any
     * other value is decoded as the file at framePath. inScaled false keeps the source pixel size
     * with no density scaling. A failed decode leaves the cache null.
     */
    public Bitmap getForegroundBitmap(Resources resources) {
        Bitmap bitmap=null;
        // A null framePath returns null without touching the cache.
        if(framePath!=null) {
            // A cached bitmap is returned as it is, even if framePath has changed since it was
            // decoded.
            if (foregroundBitmap == null) {
                if(TextUtils.isDigitsOnly(framePath)){
                    int resId = Integer.parseInt(framePath);
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inScaled = false;
                    foregroundBitmap = BitmapFactory.decodeResource(resources, resId,options);
                }else {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inScaled = false;
                    foregroundBitmap = BitmapFactory.decodeFile(framePath,options);
                }

            }
            bitmap = foregroundBitmap;
        }
        return bitmap;
    }


    /**
     * Gives the thumbnail's longer side the value size: landscape fixes the width, portrait fixes
     * the height, and square uses size for both. For example, size 200 gives 200x150 for a 4:3
     * landscape and 150x200 for a 3:4 portrait.
     */
    private void setWidthAndHeightOfImageView(LayoutDefinition layoutDefinition, int size, ImageView thumbIV) {
        float aspectRatio= layoutDefinition.width/layoutDefinition.height;
        if(layoutDefinition.shape==null){
            setshape();
        }
        if(layoutDefinition.shape==LayoutShape.LANDSCAPE){
            thumbIV.getLayoutParams().width=size;
            thumbIV.getLayoutParams().height=(int)(thumbIV.getLayoutParams().width/(aspectRatio));
        }else if(layoutDefinition.shape==LayoutShape.PORTRAIT){
            thumbIV.getLayoutParams().height=size;
            thumbIV.getLayoutParams().width=(int)(thumbIV.getLayoutParams().height*(aspectRatio));
        } else if(layoutDefinition.shape==LayoutShape.SQUARE){
            thumbIV.getLayoutParams().width=size;
            thumbIV.getLayoutParams().height=size;
        }

    }

    /**
     * Only an all-digit previewPath is loaded, and it is treated as a resource ID. Glide shows
     * R.color.graydark while loading and skips its disk cache. Any other previewPath leaves
     * imgView unchanged.
     */
    public void setImage(ImageView imgView,Context context,int reqSize) {
        if (TextUtils.isDigitsOnly(previewPath)) {
            int imgresId = Integer.parseInt(previewPath);
            Glide.with(context).load(imgresId).apply(new RequestOptions().placeholder(R.color.graydark).diskCacheStrategy(DiskCacheStrategy.NONE)).into(imgView);

        }
    }

    /**
     * Fixes the width to size and derives the height from the ratio whatever the shape is. For
     * example, size 200 with a 1:2 portrait layout gives 200x400.
     */
    private void setWidthAndHeightOfImageViewForLibrary(LayoutDefinition layoutDefinition, int size, ImageView thumbIV) {
        float aspectRatio= layoutDefinition.width/layoutDefinition.height;
        if(layoutDefinition.shape==null){
            setshape();
        }
        thumbIV.getLayoutParams().width=size;
        thumbIV.getLayoutParams().height=(int)(thumbIV.getLayoutParams().width/(aspectRatio));
    }

    public void destroyItems(){
        destroyBitmap();
        // Dropping the drawable makes the next getForegroundDrawable wrap a newly decoded bitmap
        // rather than the one just recycled.
        if(foregroundDrawable!=null){
            foregroundDrawable=null;
        }
        for (int i = 0; i <frames.size(); i++) {
            Frame frame=frames.get(i);

            // Skips bitmaps that are already null or recycled, and nulls each recycled field so
            // later checks see it as gone.
            if(frame.bitmap!=null&&!frame.bitmap.isRecycled()){
                frame.bitmap.recycle();
                frame.bitmap=null;
            }
            if(frame.maskImageBitmap!=null&&!frame.maskImageBitmap.isRecycled()){
                frame.maskImageBitmap.recycle();
                frame.maskImageBitmap=null;
            }
            if(frame.asyncTask!=null) {
                // Cancels the task with interruption allowed and drops the reference, so a deleted
                // layout does not keep its task.
                frame.asyncTask.cancel(true);
                frame.asyncTask=null;
            }
        }

    }

    private void destroyBitmap(){
        if(foregroundBitmap!=null){
            // Nulling the field makes getForegroundBitmap decode framePath again on its next call.
            foregroundBitmap.recycle();
            foregroundBitmap=null;
        }
    }
}
