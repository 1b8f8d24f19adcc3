/*
 * Holds one flag that Gson maps from the key "ad", along with local download state in
 * isDownloading and progress, which carry no Gson annotations. updateValues overwrites all three
 * fields from another instance.
 */
package com.TorvaLor.BeautySelfieCamera.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AdCheck  implements Serializable {
    @SerializedName("ad")
    @Expose
    public boolean ad;
    public boolean isDownloading;
    public int progress;

    public boolean getAd() {
        return ad;
    }

    public void setAd(boolean ad) {
        this.ad = ad;
    }

    public AdCheck(boolean ad) {
        this.ad = ad;
    }

    /**
     * Copies ad, isDownloading and progress from adCheck into this object. A null argument throws
     * NullPointerException.
     */
    public void updateValues(AdCheck adCheck){
        this.ad=adCheck.ad;
        this.isDownloading=adCheck.isDownloading;
        this.progress=adCheck.progress;
    }

    public boolean isDownloading() {
        return isDownloading;
    }

    public void setDownloading(boolean downloading) {
        isDownloading = downloading;
    }
}
