/*
 * Forwards every value animator frame to the toolbar animator's current animation listener, if one
 * is set.
 */
package com.oplus.aiunit.vision

import android.animation.ValueAnimator
import com.oplus.gallery.basebiz.uikit.animation.ToolbarFadeInFadeOutAnimator

class ToolbarUpdateListener(
    private val owner: ToolbarFadeInFadeOutAnimator,
    private val mode: Int
) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        // Both branches run the same code, so the mode value does not change behaviour.
        when (mode) {
            0 -> {
                // The listener is read again on each frame, so setting or clearing it on the owner
                // takes effect mid-animation.
                val listener = owner.toolbarAnimationListener
                if (listener != null) {
                    listener.onUpdate(animation)
                }
            }
            else -> {
                val listener = owner.toolbarAnimationListener
                if (listener != null) {
                    listener.onUpdate(animation)
                }
            }
        }
    }
}
