/*
 * Animator update listener that runs on every frame of a scale animation for an
 * OplusFadeBackImageView, so the view grows or shrinks by the same amount on both axes. Every mode
 * value runs the same code.
 */
package com.oplus.aiunit.vision;

import android.animation.ValueAnimator;

import com.oplus.widget.OplusFadeBackImageView;

public final class FadeBackScaleUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final int mode;
    public final OplusFadeBackImageView view;

    // Stores the animated scale on the view and applies it to both axes
    @Override // android.animation.ValueAnimator.AnimatorUpdateListener
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        switch (this.mode) {
            case 0: {
                OplusFadeBackImageView view = this.view;
                // getAnimatedValue returns null for a name the animator has no holder for, so the
                // animator must carry a property named scaleHolder for the unboxing in setScaleX
                // to succeed.
                view.c = (Float) valueAnimator.getAnimatedValue("scaleHolder");
                view.setScaleX(view.c);
                view.setScaleY(view.c);
                return;
            }
            default: {
                OplusFadeBackImageView view = this.view;
                view.c = (Float) valueAnimator.getAnimatedValue("scaleHolder");
                view.setScaleX(view.c);
                view.setScaleY(view.c);
                return;
            }
        }
    }

    public FadeBackScaleUpdateListener(OplusFadeBackImageView oplusFadeBackImageView, int i) {
        this.mode = i;
        this.view = oplusFadeBackImageView;
    }
}
