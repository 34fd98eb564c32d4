// Stand-in for the outside UI library's scrolling text: a single-line AppCompatTextView that
// marquees; its animation step moves the text by the animator's value.
package com.garberex.appcompat.tips

import android.animation.ValueAnimator
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

open class COUIMarqueeTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    AppCompatTextView(context, attrs, defStyleAttr) {
    init {
        isSingleLine = true
        ellipsize = TextUtils.TruncateAt.MARQUEE
        marqueeRepeatLimit = -1
        isSelected = true
    }

    companion object {
        /** Scroll step: scrolls the text to the animator's value (px). */
        @JvmStatic
        fun a(view: COUIMarqueeTextView, animator: ValueAnimator) {
            val value = (animator.animatedValue as? Number)?.toInt() ?: return
            view.scrollTo(value, 0)
        }
    }
}
