// Stand-in for the unserved Google Mobile Ads SDK, written for this project: shows no ads.
package com.google.android.gms.ads;

import android.content.Context;

/**
 * A full-screen ad that never loads, so it is never shown.
 */
public final class InterstitialAd {
    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
    }

    /**
     * Always false.
     */
    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
