// Stand-in for the unserved simplecropview library, written for this project: crop result callback.
package com.isseiaoki.simplecropview.callback;

import android.graphics.Bitmap;

/**
 * Receives the result of {@code CropImageView.startCrop}.
 */
public interface CropCallback {
    /**
     * Called with the newly cropped bitmap.
     */
    void onSuccess(Bitmap cropped);

    /**
     * Called when there is nothing to crop.
     */
    void onError();
}
