// Stand-in for the outside UI library's panel press helper: its animation steps scale a pressed
// view with the animator's value.
package com.garberex.appcompat.panel

import android.animation.ValueAnimator
import android.view.View

class COUIPanelPressHelper {
    companion object {
        /** Press step. */
        @JvmStatic
        fun a(helper: COUIPanelPressHelper, view: View, animator: ValueAnimator) = scale(view, animator)

        /** Release step. */
        @JvmStatic
        fun b(helper: COUIPanelPressHelper, view: View, animator: ValueAnimator) = scale(view, animator)

        private fun scale(view: View, animator: ValueAnimator) {
            val value = (animator.animatedValue as? Number)?.toFloat() ?: return
            view.scaleX = value
            view.scaleY = value
        }
    }
}
