/*
 * Clears the frame view's runningAnimator field when its animation ends, so the view stops holding
 * the finished animator.
 */
package com.oplus.aiunit.vision;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.oplus.gallery.foundation.ui.rotateclip.RotateClipFrameView;

public class RotateClipAnimatorListener extends AnimatorListenerAdapter {
    public final RotateClipFrameView view;

    public RotateClipAnimatorListener(RotateClipFrameView rotateClipFrameView) {
        super();
        this.view = rotateClipFrameView;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // Android's Animator also calls onAnimationEnd after a cancel, so a cancelled animation
        // clears the field too.
        view.runningAnimator = null;
    }
}
