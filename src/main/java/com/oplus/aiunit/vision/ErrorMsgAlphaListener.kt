/*
 * Drives the fade of an error message from a float animator. Each frame's value is stored in the
 * helper's progress and then used as the view's alpha.
 */
package com.oplus.aiunit.vision

import android.animation.ValueAnimator
import android.view.View
import android.widget.TextView
import com.oplus.gallery.pictureeditorpage.app.aiidphoto.size.panel.ErrorMsgAnimHelper

class ErrorMsgAlphaListener(val helper: ErrorMsgAnimHelper, val errorMessageView: TextView, val mode: Int) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(value: ValueAnimator) {
        when (mode) {
            // Mode 0 keeps the view visible on every frame.
            0 -> {
                helper.progress = value.animatedValue as Float
                errorMessageView.visibility = View.VISIBLE
                errorMessageView.alpha = helper.progress
            }

            else -> {
                helper.progress = value.animatedValue as Float
                // Any other mode hides the view once progress reaches exactly 0, so a fade ending
                // at 0 takes the view out of layout.
                errorMessageView.visibility = if (helper.progress == 0.0F) View.GONE else View.VISIBLE
                errorMessageView.alpha = helper.progress
            }
        }
    }
}
