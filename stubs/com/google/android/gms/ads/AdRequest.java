// Stand-in for the unserved Google Mobile Ads SDK, written for this project: shows no ads.
package com.google.android.gms.ads;

/**
 * An ad request; carries nothing.
 */
public final class AdRequest {
    private AdRequest() {
    }

    /**
     * Builds an {@link AdRequest}; test devices are ignored.
     */
    public static final class Builder {
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
