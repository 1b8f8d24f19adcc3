/*
 * Bundles the layout categories and the sticker categories into one Serializable object. The
 * constructor stores both list references as given, so later changes made through those lists show
 * up here.
 */
package com.TorvaLor.BeautySelfieCamera.model;

import java.io.Serializable;
import java.util.ArrayList;

public class LayoutDefMain implements Serializable {

public ArrayList<LayoutDefinitionCategory> categories;
public ArrayList<StickerCategory> stickerCategory;

public LayoutDefMain(ArrayList<LayoutDefinitionCategory> categories, ArrayList<StickerCategory> stickerCategories){
    this.categories=categories;
    this.stickerCategory=stickerCategories;
}

}
