// Stand-in for the outside UI library's frame that carries a red dot in its corner.
package com.garberex.appcompat.reddot

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout

open class COUIRedDotFrameLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr) {
    private var redDot: COUIHintRedDot? = null

    companion object {
        /** Puts [dot] in the top end corner of [layout]. */
        @JvmStatic
        fun a(layout: COUIRedDotFrameLayout, dot: COUIHintRedDot) {
            layout.redDot?.let { layout.removeView(it) }
            layout.redDot = dot
            if (dot.parent == null) {
                layout.addView(dot, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP or Gravity.END))
            }
        }

        /** Removes the red dot. */
        @JvmStatic
        fun b(layout: COUIRedDotFrameLayout) {
            layout.redDot?.let { layout.removeView(it) }
            layout.redDot = null
        }
    }
}
