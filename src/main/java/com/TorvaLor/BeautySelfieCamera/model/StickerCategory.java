/*
 * A serializable sticker category holding an id, a name and the sticker list it was given, stored
 * as the same reference rather than a copy.
 */
package com.TorvaLor.BeautySelfieCamera.model;

import java.io.Serializable;
import java.util.ArrayList;

public class StickerCategory implements Serializable {
    public String catName;
    public Integer catId;
    public ArrayList<Sticker> stickers;

    public StickerCategory(Integer catId, String catName, ArrayList<Sticker> stickers) {
        this.catId = catId;
        this.catName = catName;
        this.stickers = stickers;
    }
}
