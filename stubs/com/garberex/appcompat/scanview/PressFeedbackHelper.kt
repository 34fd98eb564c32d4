// Stand-in for the outside UI library's scan-page press helper: scales a view with the animator's
// value; flag tells whether the press is starting (true) or ending.
package com.garberex.appcompat.scanview

import android.animation.ValueAnimator
import android.view.View

open class PressFeedbackHelper {
    var pressed = false
        private set

    companion object {
        @JvmStatic
        fun a(helper: PressFeedbackHelper, flag: Boolean, view: View, animator: ValueAnimator) {
            helper.pressed = flag
            val scale = (animator.animatedValue as? Number)?.toFloat() ?: return
            view.scaleX = scale
            view.scaleY = scale
        }
    }
}
