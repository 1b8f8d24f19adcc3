// Stand-in for the unserved simplecropview library, written for this project: load result callback.
package com.isseiaoki.simplecropview.callback;

/**
 * Receives the result of {@code CropImageView.startLoad}.
 */
public interface LoadCallback {
    /**
     * Called once the picture is loaded and shown.
     */
    void onSuccess();

    /**
     * Called when the picture could not be read.
     */
    void onError();
}
