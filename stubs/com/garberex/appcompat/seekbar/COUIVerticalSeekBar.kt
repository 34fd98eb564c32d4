// Stand-in for the outside UI library's vertical seek bar: a COUISeekBar drawn turned a quarter,
// whose press animation steps (a to d) scale the bar with the animator's value.
package com.garberex.appcompat.seekbar

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet

open class COUIVerticalSeekBar : COUISeekBar {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    init {
        rotation = -90f
    }

    companion object {
        private fun value(animator: ValueAnimator): Float = (animator.animatedValue as? Number)?.toFloat() ?: 1f

        /** Press: widens the bar. */
        @JvmStatic
        fun a(seekBar: COUIVerticalSeekBar, animator: ValueAnimator) {
            seekBar.scaleY = value(animator)
        }

        /** Release: narrows the bar back. */
        @JvmStatic
        fun b(seekBar: COUIVerticalSeekBar, animator: ValueAnimator) {
            seekBar.scaleY = value(animator)
        }

        /** Fade step. */
        @JvmStatic
        fun c(seekBar: COUIVerticalSeekBar, animator: ValueAnimator) {
            seekBar.alpha = value(animator)
        }

        /** Redraw step. */
        @JvmStatic
        fun d(seekBar: COUIVerticalSeekBar, animator: ValueAnimator) {
            seekBar.invalidate()
        }
    }
}
