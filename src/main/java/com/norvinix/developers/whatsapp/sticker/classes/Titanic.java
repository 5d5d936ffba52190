/*
 * Drives a sinking-wave effect on a TitanicTextView. StartCallbackRunner is meant to be the view's
 * setup callback: it runs a SinkAnimationRunnable once the view has a size. The runnable turns
 * sinking on, then animates the view's maskX and maskY properties in one AnimatorSet, which it
 * stores in titanic.animatorSet. When the set ends or is cancelled, a listener turns sinking off,
 * redraws the view and clears that field.
 */
package com.norvinix.developers.whatsapp.sticker.classes;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.os.Build;
import android.view.animation.LinearInterpolator;

public class Titanic {
    private AnimatorSet animatorSet;
    private Animator.AnimatorListener animatorListener;

    public static class SinkAnimationRunnable implements Runnable {
        final Titanic titanic;
        final TitanicTextView textView;

        /**
         * The listener keeps its owning runnable so it can reach both the text view and the
         * Titanic object whose field it clears.
         */
        class SinkAnimatorListener implements Animator.AnimatorListener {
            final SinkAnimationRunnable owner;

            SinkAnimatorListener(SinkAnimationRunnable owner) {
                this.owner = owner;
            }

            @Override
            public final void onAnimationCancel(Animator animator) {
            }

            @Override
            public final void onAnimationRepeat(Animator animator) {
            }

            @Override
            public final void onAnimationStart(Animator animator) {
            }

            @Override
            public final void onAnimationEnd(Animator animator) {
                owner.textView.setSinking(false);
                // postInvalidateOnAnimation only exists from API 16 (JELLY_BEAN), so older devices
                // use postInvalidate. The redraw lets onDraw see sinking false and remove the wave
                // shader.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    owner.textView.postInvalidate();
                } else {
                    owner.textView.postInvalidateOnAnimation();
                }
                // A null animatorSet means no wave animation is running.
                owner.titanic.animatorSet = null;
            }
        }

        public SinkAnimationRunnable(Titanic titanic, TitanicTextView textView) {
            this.titanic = titanic;
            this.textView = textView;
        }

        @Override
        public final void run() {
            textView.setSinking(true);
            // ObjectAnimator looks up setMaskX/getMaskX on TitanicTextView by the name "maskX", so
            // renaming those methods silently stops the horizontal motion.
            ObjectAnimator wavePosAnim = ObjectAnimator.ofFloat(textView, "maskX", 0.0f, 200.0f);
            // Both animators never finish alone, so the end listener runs only when the set is
            // cancelled or ended.
            wavePosAnim.setRepeatCount(ValueAnimator.INFINITE);
            wavePosAnim.setDuration(1000);
            wavePosAnim.setStartDelay(0);
            // The height is read when the runnable runs, so the view must already be laid out.
            // With height 0 both ends are 0 and the level never moves.
            int height = textView.getHeight();
            // Integer halves set the travel: height 100 makes maskY go from 50 to -50 over 4.5 s
            // and back, and height 101 gives the same ends.
            ObjectAnimator sinkAnim = ObjectAnimator.ofFloat(textView, "maskY", height / 2, -height / 2);
            sinkAnim.setRepeatCount(ValueAnimator.INFINITE);
            // REVERSE makes the level rise and fall instead of jumping back.
            sinkAnim.setRepeatMode(ValueAnimator.REVERSE);
            sinkAnim.setDuration(4500);
            sinkAnim.setStartDelay(0);
            // Any set already stored here is replaced without being cancelled.
            titanic.animatorSet = new AnimatorSet();
            titanic.animatorSet.playTogether(wavePosAnim, sinkAnim);
            titanic.animatorSet.setInterpolator(new LinearInterpolator());
            titanic.animatorSet.addListener(new SinkAnimatorListener(this));
            // The extra listener is attached only when one has been set, after the internal
            // listener.
            if (titanic.animatorListener != null) {
                titanic.animatorSet.addListener(titanic.animatorListener);
            }
            titanic.animatorSet.start();
        }
    }

    public static class StartCallbackRunner implements TitanicTextView.AnimationSetupCallback {
        final Titanic titanic;
        final Runnable runnable;

        public StartCallbackRunner(Titanic titanic, Runnable startAnim) {
            this.titanic = titanic;
            runnable = startAnim;
        }

        @Override
        public final void onAnimationSetup() {
            // The runnable runs on whatever thread calls onAnimationSetup; TitanicTextView calls
            // it from onSizeChanged, which runs during layout.
            runnable.run();
        }
    }
}
