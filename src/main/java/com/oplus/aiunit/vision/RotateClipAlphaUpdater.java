/*
 * Animator listener that copies each animated value into the crop frame's fade target alpha and
 * requests a redraw on the next animation frame.
 */
package com.oplus.aiunit.vision;

import android.animation.ValueAnimator;

import com.oplus.gallery.foundation.ui.rotateclip.RotateClipFrameView;

/** 裁剪框的alpha更新动画 */
public class RotateClipAlphaUpdater implements ValueAnimator.AnimatorUpdateListener {
    public final RotateClipFrameView frameView;

    public RotateClipAlphaUpdater(RotateClipFrameView cropView) {
        frameView = cropView;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The cast needs an int-valued animator; a float animator would throw ClassCastException
        // here.
        frameView.fadeTarget.setAlpha((int) animation.getAnimatedValue());
        frameView.postInvalidateOnAnimation();
    }
}
