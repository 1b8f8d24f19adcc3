// Stand-in for the unserved simplecropview library, written for this project: an ImageView that
// rotates and centre-crops its bitmap to a fixed ratio (no crop frame overlay is drawn).
package com.isseiaoki.simplecropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.isseiaoki.simplecropview.callback.CropCallback;
import com.isseiaoki.simplecropview.callback.LoadCallback;
import com.isseiaoki.simplecropview.callback.SaveCallback;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Shows a bitmap and crops it to the largest centred rectangle of the chosen ratio.
 */
public class CropImageView extends ImageView {

    /**
     * Crop ratios. FREE keeps the whole picture; CUSTOM uses the ratio from setCustomRatio.
     */
    public enum CropMode {
        RATIO_9_16, RATIO_3_4, SQUARE, RATIO_4_3, RATIO_16_9, FREE, CUSTOM
    }

    /**
     * Rotation steps: 90 degrees clockwise and 90 degrees anticlockwise.
     */
    public enum RotateDegrees {
        ROTATE_90D, ROTATE_M90D
    }

    private Bitmap bitmap;
    private CropMode cropMode = CropMode.FREE;
    private int customRatioX = 1;
    private int customRatioY = 1;

    public CropImageView(Context context) {
        super(context);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows the bitmap and makes it the picture to rotate and crop.
     */
    @Override
    public void setImageBitmap(Bitmap bm) {
        bitmap = bm;
        super.setImageBitmap(bm);
    }

    /**
     * Returns the picture currently shown, or null.
     */
    public Bitmap getImageBitmap() {
        return bitmap;
    }

    public void setCropMode(CropMode mode) {
        cropMode = mode;
    }

    /**
     * Switches to CUSTOM mode with the ratio w:h.
     */
    public void setCustomRatio(int w, int h) {
        customRatioX = w;
        customRatioY = h;
        cropMode = CropMode.CUSTOM;
    }

    /**
     * Rotates the shown picture by 90 degrees in the given direction.
     */
    public void rotateImage(RotateDegrees degrees) {
        if (bitmap == null) {
            return;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees == RotateDegrees.ROTATE_90D ? 90f : -90f);
        setImageBitmap(Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
                matrix, true));
    }

    /**
     * Reads the picture through the content resolver and shows it, then reports to the callback.
     */
    public void startLoad(Uri sourceUri, LoadCallback callback) {
        Bitmap loaded = null;
        if (sourceUri != null) {
            try (InputStream in = getContext().getContentResolver().openInputStream(sourceUri)) {
                if (in != null) {
                    loaded = BitmapFactory.decodeStream(in);
                }
            } catch (Exception e) {
                loaded = null;
            }
        }
        if (loaded == null) {
            if (callback != null) {
                callback.onError();
            }
            return;
        }
        setImageBitmap(loaded);
        if (callback != null) {
            callback.onSuccess();
        }
    }

    /**
     * Crops the shown picture to the current mode and hands the result to cropCallback. When
     * saveUri is given the result is also written there as JPEG and reported to saveCallback.
     */
    public void startCrop(Uri saveUri, CropCallback cropCallback, SaveCallback saveCallback) {
        if (bitmap == null) {
            if (cropCallback != null) {
                cropCallback.onError();
            }
            if (saveCallback != null) {
                saveCallback.onError();
            }
            return;
        }
        Bitmap cropped = crop(bitmap);
        if (cropCallback != null) {
            cropCallback.onSuccess(cropped);
        }
        if (saveUri == null) {
            return;
        }
        boolean saved = false;
        try (OutputStream out = getContext().getContentResolver().openOutputStream(saveUri)) {
            saved = out != null && cropped.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (Exception e) {
            saved = false;
        }
        if (saveCallback != null) {
            if (saved) {
                saveCallback.onSuccess(saveUri);
            } else {
                saveCallback.onError();
            }
        }
    }

    /**
     * Cuts the largest centred rectangle of the mode's ratio out of src.
     */
    private Bitmap crop(Bitmap src) {
        int w = src.getWidth();
        int h = src.getHeight();
        int rx;
        int ry;
        switch (cropMode) {
            case RATIO_9_16: rx = 9; ry = 16; break;
            case RATIO_3_4: rx = 3; ry = 4; break;
            case SQUARE: rx = 1; ry = 1; break;
            case RATIO_4_3: rx = 4; ry = 3; break;
            case RATIO_16_9: rx = 16; ry = 9; break;
            case CUSTOM: rx = customRatioX; ry = customRatioY; break;
            default: rx = 0; ry = 0; break;
        }
        int cw = w;
        int ch = h;
        if (rx > 0 && ry > 0) {
            if ((long) w * ry > (long) h * rx) {
                cw = (int) Math.max(1, Math.round((double) h * rx / ry));
            } else {
                ch = (int) Math.max(1, Math.round((double) w * ry / rx));
            }
        }
        return Bitmap.createBitmap(src, (w - cw) / 2, (h - ch) / 2, cw, ch);
    }
}
