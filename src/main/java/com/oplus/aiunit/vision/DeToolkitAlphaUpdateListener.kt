/*
 * Applies each frame of a ValueAnimator to a checked text view, writing the animated Int to the
 * background's alpha and, when tinting is needed, to a gray text color.
 */
package com.oplus.aiunit.vision

import android.animation.ValueAnimator

import com.valberen.vfxsdk.doodleengine.toolkit.internal.DeToolkitCheckedTextView

class DeToolkitAlphaUpdateListener(val view: DeToolkitCheckedTextView, val mode: Int) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animator: ValueAnimator) {
        if (mode != 0) {
            // The animated value must be an Int or the cast throws. mutate() keeps this alpha
            // change on this view's drawable instead of on state shared with other drawables.
            view.background.mutate().alpha = animator.animatedValue as Int
            if (view.needTintColor) {
                // With tintMissing the channel runs inverted, so animated 55 gives 200. The value
                // then fills all three RGB channels under alpha 0xE5: for 0x40 the shifts build
                // 0xE5404040.
                val value = if (view.tintMissing) 255 - (animator.animatedValue as Int) else animator.animatedValue as Int
                // gray text color with alpha 0xE5
                view.setTextColor(((((0xE500 + value) shl 8) + value) shl 8) + value)
            }
        } else {
            view.background.mutate().alpha = animator.animatedValue as Int
            if (view.needTintColor) {
                val value = if (view.tintMissing) 255 - (animator.animatedValue as Int) else animator.animatedValue as Int
                // gray text color with alpha 0xE5
                view.setTextColor(((((0xE500 + value) shl 8) + value) shl 8) + value)
            }
        }
    }
}
