/*
 * A Path that also carries stroke width, color, and eraser and circle flags.
 */
package com.norvinix.developers.whatsapp.sticker.drwaing;

import android.graphics.Path;

public class WTBezierPath extends Path {
    protected boolean isEraser;
    protected boolean isCircle;
    protected float strokeWidth;
    protected int strokeColor;
}
