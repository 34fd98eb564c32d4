/*
 * On each update, copies the stored animator's current Float value into the controller's toolbar
 * icon alpha.
 */
package com.oplus.aiunit.vision

import android.animation.ValueAnimator
import com.oplus.gallery.basebiz.uikit.controller.IconController

class ToolbarAlphaUpdateListener(
    private val animator: ValueAnimator,
    private val controller: IconController,
    private val mode: Int,
) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        when (mode) {
            // Both branches make the same call and read from the stored animator, not the
            // animation argument.
            0 -> controller.setToolbarIconAlpha(animator.animatedValue as Float)
            else -> controller.setToolbarIconAlpha(animator.animatedValue as Float)
        }
    }
}
