// Stand-in for the outside UI library's full-screen scan view: a FrameLayout; its steps show the
// scan tip (a), hide it (b) and reset the view (c).
package com.garberex.appcompat.scanview

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.TextView

open class COUIFullscreenScanView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    val tipView = TextView(context).apply { visibility = GONE }

    init {
        addView(tipView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER))
    }

    companion object {
        @JvmStatic
        fun a(view: COUIFullscreenScanView) {
            view.tipView.visibility = VISIBLE
        }

        @JvmStatic
        fun b(view: COUIFullscreenScanView) {
            view.tipView.visibility = GONE
        }

        @JvmStatic
        fun c(view: COUIFullscreenScanView) {
            view.tipView.visibility = GONE
            view.alpha = 1f
        }
    }
}
