// Stand-in for the outside UI library's search bar: a LinearLayout; its animation steps fade (e) or
// slide (c) it with the animator's value, and step a hangs a keyboard-insets callback on it.
package com.garberex.appcompat.searchview

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

open class COUISearchBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    LinearLayout(context, attrs, defStyleAttr) {
    companion object {
        private fun value(animator: ValueAnimator) = (animator.animatedValue as? Number)?.toFloat() ?: 0f

        @JvmStatic
        fun a(searchBar: COUISearchBar, callback: ImeInsetsAnimationCallback?) = searchBar.setWindowInsetsAnimationCallback(callback)

        @JvmStatic
        fun c(searchBar: COUISearchBar, animator: ValueAnimator) {
            searchBar.translationY = value(animator)
        }

        @JvmStatic
        fun e(searchBar: COUISearchBar, animator: ValueAnimator) {
            searchBar.alpha = value(animator)
        }
    }
}
