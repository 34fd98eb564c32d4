/*
 * Listens to the collage zoom animation and logs its start, cancel and end. On end, if progress
 * has reached 1, it flips the layout between scale modes 1 and 2 and resets progress to 0.
 */
package com.oplus.aiunit.vision;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.oplus.gallery.collagepage.cobox.render.CollageLayout;
import com.oplus.gallery.collagepage.cobox.utils.GLog;

public class ZoomAnimationListener extends AnimatorListenerAdapter {

    public final CollageLayout layout;

    public ZoomAnimationListener(CollageLayout collageLayout) {
        this.layout = collageLayout;
    }

    @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
    public void onAnimationCancel(Animator animator) {
        super.onAnimationCancel(animator);
        // A cancel only logs here. Android still calls onAnimationEnd afterwards, where the
        // progress check decides whether the mode flips.
        GLog.d("Layout", "[createZoomAnimation] animation cancel");
    }

    @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
    public void onAnimationEnd(Animator animator) {
        super.onAnimationEnd(animator);
        GLog.d("Layout", VisionUtils.newLogBuilder("[createZoomAnimation] animation end, mScaleModeProgress=").append(this.layout.mScaleModeProgress).toString());
        CollageLayout collageLayout = this.layout;
        // Toggle between the two scale modes once the animation has fully completed
        if (1.0f == collageLayout.mScaleModeProgress) {
            // Any mode other than 2 becomes 2, so mode 2 yields 1 and mode 1 or 0 yields 2. The
            // exact float comparison means progress must be exactly 1.0f for the flip.
            if (2 == collageLayout.mScaleMode) {
                collageLayout.mScaleMode = 1;
            } else {
                collageLayout.mScaleMode = 2;
            }
            collageLayout.mScaleModeProgress = 0.0f;
        }
    }

    @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
    public void onAnimationStart(Animator animator) {
        super.onAnimationStart(animator);
        GLog.d("Layout", "[createZoomAnimation] animation start");
    }
}
