// Stand-in for the unserved Google Mobile Ads SDK, written for this project: shows no ads.
package com.google.android.gms.ads;

import android.content.Context;

/**
 * Ads entry point; initialising does nothing.
 */
public final class MobileAds {
    private MobileAds() {
    }

    public static void initialize(Context context, String appId) {
    }
}
