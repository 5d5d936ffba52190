/*
 * Plain holder for one home-list category: an id that can be set but not read back, a display
 * name, and its sub-category list.
 */
package com.norvinix.developers.whatsapp.sticker.model;

import java.util.ArrayList;

/**
 * A home category row with its sub-categories.
 */
public class ModelCategory {
    private String cateId;
    private String cateName;
    /**
     * The list is stored and returned as the same object, so a caller that changes it changes this
     * category.
     */
    private ArrayList<ModelSubCategory> arrOfSubCategory;

    public void setCateId(String cateId) {
        this.cateId = cateId;
    }

    public String getCateName() {
        return cateName;
    }

    public void setCateName(String cateName) {
        this.cateName = cateName;
    }

    public ArrayList<ModelSubCategory> getArrOfSubCategory() {
        return arrOfSubCategory;
    }

    public void setArrOfSubCategory(ArrayList<ModelSubCategory> arrOfSubCategory) {
        this.arrOfSubCategory = arrOfSubCategory;
    }
}
