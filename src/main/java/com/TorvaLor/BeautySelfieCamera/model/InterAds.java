/*
 * Carries one ad entry whose id, name, package name, link and modified fields Gson maps from the
 * keys given in @SerializedName. isDownloading and progress are unannotated local state that
 * tracks a download of that entry. updateValues refreshes only link and that download state from a
 * newer copy, while id, adName, packageName and modified keep their existing values.
 */
package com.TorvaLor.BeautySelfieCamera.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class InterAds  implements Serializable {

    @SerializedName("id")
    @Expose
    public Integer id;
    @SerializedName("name")
    @Expose
    public String adName;
    @SerializedName("packageName")
    @Expose
    public String packageName;
    @SerializedName("link")
    @Expose
    public String link;
    @SerializedName("modified")
    @Expose
    public String modified;
    /**
     * Set locally, not read from the key-mapped data. updateValues overwrites both fields along
     * with link.
     */
    public boolean isDownloading;
    public int progress;

    public String getModified() {
        return modified;
    }

    public void setModified(String modified) {
        this.modified = modified;
    }

    public InterAds(Integer id, String adName, String packageName, String link, String modified) {
        this.id = id;
        this.adName = adName;
        this.packageName = packageName;
        this.link = link;
        this.modified = modified;
    }

    /**
     * Copies only link, isDownloading and progress from interAds. A null argument throws
     * NullPointerException. The fields that are not copied keep this entry's identity and names
     * even when interAds differs.
     */
    public void updateValues(InterAds interAds){
        this.link=interAds.link;
        this.isDownloading=interAds.isDownloading;
        this.progress=interAds.progress;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getAdName() {
        return adName;
    }

    public void setAdName(String adName) {
        this.adName = adName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public boolean isDownloading() {
        return isDownloading;
    }

    public void setDownloading(boolean downloading) {
        isDownloading = downloading;
    }
}
