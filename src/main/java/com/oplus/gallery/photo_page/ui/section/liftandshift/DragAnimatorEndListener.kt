/*
 * Logs a fixed message under the PhotoLnSSection tag when its animator ends; the other callbacks
 * do nothing.
 */
package com.oplus.gallery.photo_page.ui.section.liftandshift

import android.animation.Animator
import com.oplus.aiunit.vision.DragAnimatorEndMessage
import com.oplus.gallery.foundation.util.debug.GLog

class DragAnimatorEndListener: Animator.AnimatorListener{
    override fun onAnimationStart(animation: Animator) {}

    override fun onAnimationEnd(animation: Animator) {
        // Android also calls onAnimationEnd after a cancel, so cancelled runs are logged here too.
        GLog.d("PhotoLnSSection", msgBlock = DragAnimatorEndMessage)
    }

    override fun onAnimationCancel(animation: Animator) {}

    override fun onAnimationRepeat(animation: Animator) {}
}
