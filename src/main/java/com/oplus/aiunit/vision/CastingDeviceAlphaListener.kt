/*
 * Runs on every animator frame and copies the animated value onto one view's alpha in the casting
 * device dialog; the constructor's type fixes which view.
 */
package com.oplus.aiunit.vision

import android.animation.ValueAnimator
import com.oplus.gallery.photo_page.ui.section.castingsection.PhotoCastingDeviceListDialog

/**
 * Applies the animated alpha to the no-content layout (type 0) or the device content card.
 */
class CastingDeviceAlphaListener(val dialog: PhotoCastingDeviceListDialog, val type: Int) :
    ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(valueAnimator: ValueAnimator) {
        when (type) {
            0 -> {
                // A non-Float value or a null view skips the frame and leaves that alpha
                // unchanged.
                val f = valueAnimator.animatedValue as? Float
                if (f != null) {
                    dialog.noContentLayout?.alpha = f
                }
            }
            else -> {
                val f2 = valueAnimator.animatedValue as? Float
                if (f2 != null) {
                    dialog.deviceContentCard?.alpha = f2
                }
            }
        }
    }
}
