/*
 * Animator update listener that redraws the fade animation's target view on every frame so the
 * fade progress is repainted.
 */
package com.oplus.aiunit.vision

import android.animation.ValueAnimator
import com.oplus.gallery.timelinepage.animation.DecorationFadeAnimation

class DecorationInvalidateListener(
    private val animation: DecorationFadeAnimation,
    private val mode: Int,
) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animator: ValueAnimator) {
        when (mode) {
            0 -> animation.targetView.invalidate()
            else -> animation.targetView.invalidate()
        }
    }
}
