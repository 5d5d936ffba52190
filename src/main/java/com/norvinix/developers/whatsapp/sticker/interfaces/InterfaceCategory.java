/*
 * Receives the category list parsed from the home response, only when parsing succeeds.
 */
package com.norvinix.developers.whatsapp.sticker.interfaces;

import com.norvinix.developers.whatsapp.sticker.model.ModelCategory;

import java.util.ArrayList;

public interface InterfaceCategory {
    void getCategory(ArrayList<ModelCategory> arrOfCategory);
}
