/*
 * An image view that passes its width spec in place of the height spec, so its measured height
 * follows its width.
 */
package com.norvinix.developers.whatsapp.sticker.classes;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

public class SquareImageView extends AppCompatImageView {
    public SquareImageView(Context context) {
        super(context);
    }

    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height spec is ignored, so a 100 px wide cell is measured 100 px tall.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
