/*
 * Detaches every update listener and every animator listener from the held ValueAnimator once an
 * animation ends, so the animator keeps no callbacks after it finishes.
 */
package com.oplus.aiunit.vision;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;

import com.heytap.cloudkit.libpay.widget.CloudUpgradeChip;

public class AnimatorCleanupListener extends AnimatorListenerAdapter {
    public final ValueAnimator animator;

    public AnimatorCleanupListener(CloudUpgradeChip cloudUpgradeChip, ValueAnimator valueAnimator) {
        this.animator = valueAnimator;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        super.onAnimationEnd(animator);
        // If this listener was added to the same animator, removeAllListeners drops it as well, so
        // later runs of that animator no longer call it.
        this.animator.removeAllUpdateListeners();
        this.animator.removeAllListeners();
    }
}
