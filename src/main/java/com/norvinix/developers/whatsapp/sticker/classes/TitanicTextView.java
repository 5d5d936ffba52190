/*
 * A TextView that can paint its glyphs with a tiled wave bitmap instead of a flat color. The
 * bitmap is the wave drawable drawn over the current text color, and it is rebuilt whenever the
 * size or text color changes. While sinking is true, onDraw shifts that shader by maskX and maskY,
 * which an animator sets through the public setters. The first size change runs the setup callback
 * once.
 */
package com.norvinix.developers.whatsapp.sticker.classes;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.norvinix.developers.whatsapp.sticker.R;

@SuppressLint("AppCompatCustomView")
public class TitanicTextView extends TextView {
    private AnimationSetupCallback animationSetupCallback;
    public boolean setupComplete;
    private boolean sinking;
    private float maskX;
    private float maskY;
    private float waveOffsetY;
    private Drawable waveDrawable;
    private Matrix shaderMatrix;
    private BitmapShader waveShader;

    public interface AnimationSetupCallback {
        void onAnimationSetup();
    }

    public TitanicTextView(Context context) {
        super(context);
        initMatrix();
    }

    public TitanicTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initMatrix();
    }

    public TitanicTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initMatrix();
    }

    private void initMatrix() {
        shaderMatrix = new Matrix();
    }

    /**
     * The bitmap is filled with the text color before the drawable is drawn, so any transparent
     * part of the drawable shows the text color. The drawable must have a positive intrinsic size,
     * because that size becomes the bitmap's size.
     */
    private void updateWaveShader() {
        if (waveDrawable == null) {
            // The wave drawable is loaded once and kept, while the bitmap and shader are rebuilt
            // on every call.
            waveDrawable = getResources().getDrawable(R.drawable.wave);
        }
        int width = waveDrawable.getIntrinsicWidth();
        int height = waveDrawable.getIntrinsicHeight();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(getCurrentTextColor());
        waveDrawable.setBounds(0, 0, width, height);
        waveDrawable.draw(canvas);
        // REPEAT tiles the wave sideways as maskX grows. CLAMP repeats the top and bottom pixel
        // rows above and below the bitmap, so moving maskY raises or lowers the filled level.
        waveShader = new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.CLAMP);
        // The shader is attached here even when not sinking; onDraw detaches it in that case
        // before the text is drawn.
        getPaint().setShader(waveShader);
        // Centers the bitmap vertically with integer division; a 120 px view with a 40 px bitmap
        // gives an offset of 40.
        waveOffsetY = (getHeight() - height) / 2;
    }

    public AnimationSetupCallback getAnimationSetupCallback() {
        return animationSetupCallback;
    }

    public float getMaskX() {
        return maskX;
    }

    public float getMaskY() {
        return maskY;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // An earlier draw with sinking off removes the shader, so it is put back here before the
        // translation is applied.
        if (sinking && waveShader != null) {
            if (getPaint().getShader() == null) {
                getPaint().setShader(waveShader);
            }
            // For example, maskX 50, maskY 10 and waveOffsetY 40 shift the wave 50 px right and 50
            // px down.
            shaderMatrix.setTranslate(maskX, maskY + waveOffsetY);
            waveShader.setLocalMatrix(shaderMatrix);
        } else {
            getPaint().setShader(null);
        }
        super.onDraw(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateWaveShader();
        // The guard makes the callback fire only on the first size change; later resizes only
        // rebuild the shader. A callback set after that first change is never called from here.
        if (!setupComplete) {
            setupComplete = true;
            if (animationSetupCallback != null) {
                animationSetupCallback.onAnimationSetup();
            }
        }
    }

    public void setAnimationSetupCallback(AnimationSetupCallback animationSetupCallback) {
        this.animationSetupCallback = animationSetupCallback;
    }

    public void setMaskX(float maskX) {
        this.maskX = maskX;
        // invalidate makes each animator step redraw with the new offset.
        invalidate();
    }

    public void setMaskY(float maskY) {
        this.maskY = maskY;
        invalidate();
    }

    public void setSinking(boolean sinking) {
        // No redraw happens here, so callers must invalidate; the end listener in Titanic does
        // this after turning sinking off.
        this.sinking = sinking;
    }

    @Override
    public void setTextColor(int color) {
        super.setTextColor(color);
        // The bitmap's background color is taken from the text color, so the wave is rebuilt to
        // match each new color.
        updateWaveShader();
    }

    @Override
    public void setTextColor(ColorStateList colors) {
        super.setTextColor(colors);
        updateWaveShader();
    }
}
