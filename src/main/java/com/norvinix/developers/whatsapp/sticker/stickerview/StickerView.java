/*
 * The constructor builds three stacked children in order: the subclass's content view, a grey
 * outline over it with the same margins, and a red X pinned top-right that removes the sticker
 * from its parent. setControlItemsHidden shows or hides the outline and the X together. Touch
 * handling moves the whole frame by the finger's raw screen offset since the press.
 */
package com.norvinix.developers.whatsapp.sticker.stickerview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A sticker on the editor's canvas: a square of SELF_SIZE_DP dp, taken when it is made, that
 * follows a dragging finger. Its border and delete control show while it is selected.
 */
public abstract class StickerView extends FrameLayout {
    /**
     * Static and non-final, so any code can change it for every sticker made afterwards.
     */
    public static int SELF_SIZE_DP = 140;

    private final View border;
    private final TextView delete;
    private float downX, downY, startX, startY;

    public StickerView(Context context) {
        super(context);
        // Gravity.CENTER places a new sticker in the middle of a FrameLayout parent.
        int size = dpToPx(SELF_SIZE_DP);
        setLayoutParams(new LayoutParams(size, size, Gravity.CENTER));

        int margin = dpToPx(12);
        LayoutParams mainParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mainParams.setMargins(margin, margin, margin, margin);
        // getMainView runs here, inside the superclass constructor and before subclass fields are
        // initialised, so subclasses must create their view on demand.
        addView(getMainView(), mainParams);

        GradientDrawable frame = new GradientDrawable();
        frame.setStroke(dpToPx(1), Color.DKGRAY);
        border = new View(context);
        border.setBackground(frame);
        // Added after the content with the same 12 dp margins, so the outline sits exactly over
        // the content and is drawn on top of it.
        addView(border, mainParams);

        delete = new TextView(context);
        delete.setText("X");
        delete.setTextColor(Color.WHITE);
        delete.setGravity(Gravity.CENTER);
        delete.setBackgroundColor(Color.RED);
        delete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ((android.view.ViewGroup) getParent()).removeView(StickerView.this);
            }
        });
        addView(delete, new LayoutParams(dpToPx(24), dpToPx(24), Gravity.TOP | Gravity.RIGHT));
    }

    protected abstract View getMainView();

    public void setControlItemsHidden(boolean isHidden) {
        // INVISIBLE hides the controls while keeping them in the layout.
        int visibility = isHidden ? View.INVISIBLE : View.VISIBLE;
        border.setVisibility(visibility);
        delete.setVisibility(visibility);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw coordinates are relative to the screen, so they do not shift as the view
                // itself moves; offsets are measured from the press point.
                downX = event.getRawX();
                downY = event.getRawY();
                startX = getX();
                startY = getY();
                // A touch selects the sticker: its controls show and it is raised above its
                // siblings.
                setControlItemsHidden(false);
                bringToFront();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Example: pressed at raw x 200 with the view at x 50, a finger at 230 puts the
                // view at 50 + 30 = 80.
                setX(startX + event.getRawX() - downX);
                setY(startY + event.getRawY() - downY);
                return true;
            default:
                // Up and the other actions go to the default handling, so the controls stay
                // visible after a drag.
                return super.onTouchEvent(event);
        }
    }

    private int dpToPx(int dp) {
        // The cast rounds down: 12 dp at density 2.625 gives 31.5, which is stored as 31.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }
}
