/*
 * Touch events build the strokes. A down starts a new path stamped with the current brush and adds
 * it to the list at once, moves extend it with curves, and up ends it with a straight segment to
 * the lift point. onDraw replays every path in order with one shared Paint, reset to each path's
 * width and colour before drawing, so the list is the only record of the picture.
 */
package com.norvinix.developers.whatsapp.sticker.drwaing;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * Finger drawing: each stroke is kept as a WTBezierPath with the width and colour it was drawn
 * with, so later changes of brush don't touch earlier strokes and undo removes the last one.
 */
public class WTDrawingView extends View {
    /**
     * Drawing order is list order, and undo pops from the end, so it removes the most recent
     * stroke.
     */
    private final ArrayList<WTBezierPath> paths = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float strokeWidth = 10f;
    private int strokeColor = Color.BLACK;
    /**
     * Set on ACTION_DOWN; move and up events rely on a down having come first in the same gesture.
     */
    private WTBezierPath currentPath;
    /**
     * The previous touch point, used as the control point of the next curve.
     */
    private float lastX, lastY;

    public WTDrawingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
    }

    /**
     * Affects only strokes begun after the call, since each path copies the width when it starts.
     */
    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
    }

    /**
     * Does nothing on an empty list. It can also remove a stroke that is still being drawn, after
     * which further moves extend a path that is no longer drawn.
     */
    public void undo() {
        if (!paths.isEmpty()) {
            paths.remove(paths.size() - 1);
            invalidate();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                currentPath = new WTBezierPath();
                currentPath.strokeWidth = strokeWidth;
                currentPath.strokeColor = strokeColor;
                currentPath.moveTo(x, y);
                paths.add(currentPath);
                break;
            case MotionEvent.ACTION_MOVE:
                // A curve through the midpoints smooths the stroke.
                currentPath.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
                break;
            case MotionEvent.ACTION_UP:
                currentPath.lineTo(x, y);
                break;
            default:
                // Other actions, such as cancel or extra pointers, are not consumed and cause no
                // redraw.
                return false;
        }
        // Saved after each handled event so that the next move curves from here.
        lastX = x;
        lastY = y;
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (WTBezierPath path : paths) {
            paint.setStrokeWidth(path.strokeWidth);
            paint.setColor(path.strokeColor);
            canvas.drawPath(path, paint);
        }
    }
}
