/*
 * Draws a horizontal line of a given color and dp width under each RecyclerView row. The
 * constructor stores the width in pixels as the paint's stroke width. getItemOffsets reserves that
 * much space below each row, and onDraw paints the line inside the reserved gap.
 */
package com.norvinix.developers.whatsapp.sticker.classes;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.ColorInt;
import android.support.annotation.FloatRange;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

public class SeparatorDecoration extends RecyclerView.ItemDecoration {
    private final Paint mPaint;

    /**
     * Sets the {@code color} and {@code width} of the separation lines.
     *
     * @param context application's context
     * @param color   the RGB color of the separation line
     * @param width   the width of the line in dp
     */
    public SeparatorDecoration(@NonNull final Context context, @ColorInt final int color, @FloatRange(from = 0, fromInclusive = false) final float width) {
        mPaint = new Paint();
        mPaint.setColor(color);
        // dp are converted with the screen density; for example, a width of 1.5 at density 2.0
        // gives a 3 px stroke.
        final float widthPixels = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, width, context.getResources().getDisplayMetrics());
        mPaint.setStrokeWidth(widthPixels);
    }

    @Override
    public void getItemOffsets(final Rect outRect, final View view, final RecyclerView parent, final RecyclerView.State state) {
        final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();

        if (params.getViewAdapterPosition() < state.getItemCount()) {
            // The bottom inset is the stroke width cut to an int, so a 2.75 px stroke reserves 2
            // px.
            outRect.set(0, 0, 0, (int) mPaint.getStrokeWidth());
        } else {
            outRect.setEmpty();
        }
    }

    @Override
    public void onDraw(final Canvas c, final RecyclerView parent, final RecyclerView.State state) {
        // Half the stroke moves the line's center into the gap. With a 3 px stroke the offset is
        // 1, so the line runs from about 0.5 px to 2.5 px below the row.
        final int offset = (int) (mPaint.getStrokeWidth() / 2);

        // Only attached children are visited, so rows scrolled off screen get no line.
        for (int i = 0; i < parent.getChildCount(); i++) {
            final View view = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();

            if (params.getViewAdapterPosition() < state.getItemCount()) {
                c.drawLine(view.getLeft(), view.getBottom() + offset, view.getRight(), view.getBottom() + offset, mPaint);
            }
        }
    }
}
