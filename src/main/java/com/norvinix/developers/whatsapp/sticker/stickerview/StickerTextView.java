/*
 * Text sticker: supplies a plain TextView as the content inside the sticker frame, made on the
 * first request from StickerView's constructor.
 */
package com.norvinix.developers.whatsapp.sticker.stickerview;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

/**
 * The text kind of sticker.
 */
public class StickerTextView extends StickerView {
    private TextView tvMain;

    public StickerTextView(Context context) {
        super(context);
    }

    @Override
    protected View getMainView() {
        if (tvMain == null) {
            tvMain = new TextView(getContext());
        }
        return tvMain;
    }
}
