// Stand-in for the outside UI library's animated search view: a LinearLayout; its animation steps
// fade (a) or slide (c) it with the animator's value, and step b hangs a keyboard-insets callback
// on it.
package com.garberex.appcompat.searchview

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

open class COUISearchViewAnimate @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    LinearLayout(context, attrs, defStyleAttr) {
    companion object {
        private fun value(animator: ValueAnimator) = (animator.animatedValue as? Number)?.toFloat() ?: 0f

        @JvmStatic
        fun a(view: COUISearchViewAnimate, animator: ValueAnimator) {
            view.alpha = value(animator)
        }

        @JvmStatic
        fun b(view: COUISearchViewAnimate, callback: ImeInsetsAnimationCallback?) = view.setWindowInsetsAnimationCallback(callback)

        @JvmStatic
        fun c(view: COUISearchViewAnimate, animator: ValueAnimator) {
            view.translationY = value(animator)
        }
    }
}
