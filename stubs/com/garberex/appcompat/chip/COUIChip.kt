// Stand-in for the outside UI library's chip: a checkable Material Chip.
package com.garberex.appcompat.chip

import android.content.Context
import android.util.AttributeSet
import com.google.android.material.chip.Chip

open class COUIChip : Chip {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    init {
        isCheckable = true
    }

    /** Re-draws the chip for its current checked state. */
    fun refresh() {
        refreshDrawableState()
        invalidate()
    }

    companion object {
        /** Press-effect step: scales the chip by [value] of the pressed scale. */
        @JvmStatic
        fun b(chip: COUIChip, value: Float) {
            val scale = 1f - PRESS_SCALE_DELTA * value
            chip.scaleX = scale
            chip.scaleY = scale
        }

        /** Check-effect step: fades the chip's content by [value]. */
        @JvmStatic
        fun c(chip: COUIChip, value: Float) {
            chip.alpha = 1f - FADE_DELTA * value
        }

        private const val PRESS_SCALE_DELTA = 0.08f
        private const val FADE_DELTA = 0.3f
    }
}
