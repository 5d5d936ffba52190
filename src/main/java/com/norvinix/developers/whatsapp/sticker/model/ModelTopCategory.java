/*
 * Plain holder for one banner entry: an id that can be set but not read back, an image reference,
 * and the sub-categories the banner leads to.
 */
package com.norvinix.developers.whatsapp.sticker.model;

import java.util.ArrayList;

/**
 * A banner: its image and the sub-categories it opens.
 */
public class ModelTopCategory {
    private String id;
    private String image;
    /**
     * Kept and returned as the same list object, not a copy.
     */
    private ArrayList<ModelSubCategory> arrOfSubCategory;

    public void setId(String id) {
        this.id = id;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public ArrayList<ModelSubCategory> getArrOfSubCategory() {
        return arrOfSubCategory;
    }

    public void setArrOfSubCategory(ArrayList<ModelSubCategory> arrOfSubCategory) {
        this.arrOfSubCategory = arrOfSubCategory;
    }
}
