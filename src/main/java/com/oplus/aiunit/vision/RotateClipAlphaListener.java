/*
 * Animator listener that copies each animated integer into the frame view's paint alpha and asks
 * for a redraw on the next animation frame.
 */
package com.oplus.aiunit.vision;

import android.animation.ValueAnimator;

import com.oplus.gallery.foundation.ui.rotateclip.RotateClipFrameView;

public class RotateClipAlphaListener implements ValueAnimator.AnimatorUpdateListener {
    public final RotateClipFrameView view;

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The animator has to produce Integer values, otherwise this cast throws
        // ClassCastException.
        this.view.framePaint.setAlpha(((Integer) animation.getAnimatedValue()).intValue());
        this.view.postInvalidateOnAnimation();
    }

    public RotateClipAlphaListener(RotateClipFrameView rotateClipFrameView) {
        this.view = rotateClipFrameView;
    }
}
