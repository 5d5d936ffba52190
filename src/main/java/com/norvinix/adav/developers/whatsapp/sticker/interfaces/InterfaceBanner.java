/*
 * Callback contract for receiving a list of top-category models, plus a separate Boolean result
 * signal.
 */
package com.norvinix.adav.developers.whatsapp.sticker.interfaces;

import com.norvinix.developers.whatsapp.sticker.model.ModelTopCategory;

import java.util.ArrayList;

public interface InterfaceBanner {

    public void getBannerInfo(ArrayList<ModelTopCategory> modelTopCategories);

    public void setResult(Boolean aBoolean);
}
