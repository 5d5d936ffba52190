/*
 * Receives the outcome of the banner request: a success flag first, then on success the parsed
 * banners.
 */
package com.norvinix.developers.whatsapp.sticker.interfaces;

import com.norvinix.developers.whatsapp.sticker.model.ModelTopCategory;

import java.util.ArrayList;

public interface InterfaceBanner {
    void getBannerInfo(ArrayList<ModelTopCategory> arrOfTopCat);
    void setResult(Boolean result);
}
