/*
 * A graphics Path that also carries circle, stroke width, stroke color and eraser settings.
 */
package com.norvinix.adav.developers.whatsapp.sticker.drwaing;

import android.graphics.Path;

public class WTBezierPath extends Path {
    protected boolean isCircle;
    protected float strokeWidth;
    protected int strokeColor;
    protected boolean isEraser;
}
