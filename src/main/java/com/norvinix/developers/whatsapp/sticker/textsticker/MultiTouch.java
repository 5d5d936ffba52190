/*
 * Touch listener for text sticker views. A press records the start point, moves past the system
 * touch slop switch to dragging, and a release that never crossed the slop counts as a tap. Its
 * gesture state lives in fields, so one instance serves one gesture at a time. A tap writes the
 * view into the shared Constant.tvSticker and calls StickerEditActivity.setOldText.
 */
package com.norvinix.developers.whatsapp.sticker.textsticker;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import com.norvinix.developers.whatsapp.sticker.activity.StickerEditActivity;
import com.norvinix.developers.whatsapp.sticker.constant.Constant;

/**
 * Drags a text sticker with the finger. A tap that does not move it selects the text for editing:
 * it becomes Constant.tvSticker and its text goes back into the editor's input.
 */
public class MultiTouch implements View.OnTouchListener {
    private float downX, downY, startX, startY;
    private boolean moved;

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();
                startX = view.getX();
                startY = view.getY();
                moved = false;
                view.bringToFront();
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downX;
                float dy = event.getRawY() - downY;
                // Once past the slop, moved stays true for the rest of the gesture, so small
                // jitters before that neither move the view nor cancel a tap; with a slop of 8 px,
                // a 5 px wobble still ends as a tap.
                if (Math.hypot(dx, dy) > ViewConfiguration.get(view.getContext()).getScaledTouchSlop()) {
                    moved = true;
                }
                if (moved) {
                    // The offset is applied from the press point, so the view does not jump by the
                    // slop distance once dragging starts.
                    view.setX(startX + dx);
                    view.setY(startY + dy);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!moved) {
                    // This cast requires that the listener is only ever set on TextViews.
                    Constant.tvSticker = (TextView) view;
                    StickerEditActivity.setOldText(((TextView) view).getText().toString().trim());
                }
                return true;
            default:
                // Cancel and pointer events are left unhandled.
                return false;
        }
    }
}
