package com.norvinix.developers.whatsapp.sticker.model;

import java.io.Serializable;

/**
 * A sub-category (one sticker pack) of the home or banner lists. Serializable, as lists of it
 * travel to CategoryActivity as an extra.
 */
public class ModelSubCategory implements Serializable {
    private String subCateId;
    private String subCateName;
    private String subCateImg;

    public String getSubCateId() {
        return subCateId;
    }

    public void setSubCateId(String subCateId) {
        this.subCateId = subCateId;
    }

    public String getSubCateName() {
        return subCateName;
    }

    public void setSubCateName(String subCateName) {
        this.subCateName = subCateName;
    }

    public String getSubCateImg() {
        return subCateImg;
    }

    public void setSubCateImg(String subCateImg) {
        this.subCateImg = subCateImg;
    }
}
