/*
 * Image sticker whose content is a single ImageView, scaled to fit inside the frame that
 * StickerView builds around it.
 */
package com.norvinix.developers.whatsapp.sticker.stickerview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

public class StickerImageView extends StickerView {
    private ImageView ivMain;

    public StickerImageView(Context context) {
        super(context);
    }

    @Override
    protected View getMainView() {
        // Created on demand because the superclass constructor calls getMainView before this
        // class's own fields are initialised.
        if (ivMain == null) {
            ivMain = new ImageView(getContext());
            ivMain.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
        return ivMain;
    }

    public void setImageDrawable(Drawable drawable) {
        ivMain.setImageDrawable(drawable);
    }
}
