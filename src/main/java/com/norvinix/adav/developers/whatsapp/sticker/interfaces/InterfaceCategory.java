/*
 * Callback contract through which an implementer is handed a list of category models.
 */
package com.norvinix.adav.developers.whatsapp.sticker.interfaces;

import com.norvinix.developers.whatsapp.sticker.model.ModelCategory;

import java.util.ArrayList;

public interface InterfaceCategory {

    public void getCategory(ArrayList<ModelCategory> modelCategories);
}
