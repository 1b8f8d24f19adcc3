// Stand-in for the unserved simplecropview library, written for this project: save result callback.
package com.isseiaoki.simplecropview.callback;

import android.net.Uri;

/**
 * Receives the result of saving a cropped picture.
 */
public interface SaveCallback {
    /**
     * Called with the URI the picture was written to.
     */
    void onSuccess(Uri uri);

    /**
     * Called when the picture could not be written.
     */
    void onError();
}
