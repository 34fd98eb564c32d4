/*
 * Animator listener that, when an animation ends, removes every update listener and lifecycle
 * listener from the ValueAnimator it holds, this listener included. Only the animator is kept from
 * the constructor arguments.
 */
package com.oplus.aiunit.vision;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;

import com.heytap.cloudkit.libpay.widget.CloudUpgradeChip;

public class ChipTextAnimatorCleanupListener extends AnimatorListenerAdapter {
    public final ValueAnimator animator;

    public ChipTextAnimatorCleanupListener(CloudUpgradeChip switchCompat, ValueAnimator valueAnimator) {
        this.animator = valueAnimator;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        super.onAnimationEnd(animator);
        this.animator.removeAllUpdateListeners();
        this.animator.removeAllListeners();
    }
}
