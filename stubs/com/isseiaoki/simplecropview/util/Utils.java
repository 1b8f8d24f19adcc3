// Stand-in for the unserved simplecropview library, written for this project: URI permission helper.
package com.isseiaoki.simplecropview.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Helpers for pictures picked through the document picker.
 */
public final class Utils {
    private Utils() {
    }

    /**
     * Takes the persistable read permission when the intent grants one, and returns its data URI.
     */
    public static Uri ensureUriPermission(Context context, Intent intent) {
        Uri uri = intent.getData();
        if (uri != null && (intent.getFlags() & Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION) != 0) {
            try {
                context.getContentResolver().takePersistableUriPermission(uri,
                        Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } catch (SecurityException e) {
                // No grant to persist; the URI is still usable for this session.
            }
        }
        return uri;
    }
}
