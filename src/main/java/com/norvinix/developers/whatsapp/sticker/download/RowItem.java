package com.norvinix.developers.whatsapp.sticker.download;

import android.graphics.Bitmap;

/**
 * One downloaded sticker; the bitmap is null when its download failed.
 */
public class RowItem {
    private Bitmap bitmap;

    public RowItem(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
