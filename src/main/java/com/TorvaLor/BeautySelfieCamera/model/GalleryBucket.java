/*
 * Groups one folder's images for a gallery: a name, a preview path, the FileImage list and a
 * count. The constructor leaves the list null and the count 0.
 */
package com.TorvaLor.BeautySelfieCamera.model;

import com.example.gallery.model.FileImage;

import java.util.ArrayList;

public class GalleryBucket {

    public String folderName;
    public String previewPath;
    public ArrayList<FileImage> files;
    public int countItem;

    public GalleryBucket(String folderName, String imagePath) {
        this.folderName = folderName;
        this.previewPath = imagePath;
    }
}
