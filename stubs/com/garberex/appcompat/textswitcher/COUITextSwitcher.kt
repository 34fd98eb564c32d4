// Stand-in for the outside UI library's text switcher: a TextSwitcher whose animation steps fade the
// old text out (a) and the new one in (b) with the animator's value.
package com.garberex.appcompat.textswitcher

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.widget.TextSwitcher

open class COUITextSwitcher @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : TextSwitcher(context, attrs) {
    companion object {
        private fun value(animator: ValueAnimator) = (animator.animatedValue as? Number)?.toFloat() ?: 0f

        @JvmStatic
        fun a(switcher: COUITextSwitcher, animator: ValueAnimator) {
            switcher.getChildAt(if (switcher.displayedChild == 0) 1 else 0)?.alpha = 1f - value(animator)
        }

        @JvmStatic
        fun b(switcher: COUITextSwitcher, animator: ValueAnimator) {
            switcher.currentView?.alpha = value(animator)
        }
    }
}
