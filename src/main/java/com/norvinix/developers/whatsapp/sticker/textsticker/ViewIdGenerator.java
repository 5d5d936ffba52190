/*
 * Gives a fresh view id by delegating to View.generateViewId.
 */
package com.norvinix.developers.whatsapp.sticker.textsticker;

import android.view.View;

public class ViewIdGenerator {
    public static int generateViewId() {
        return View.generateViewId();
    }
}
