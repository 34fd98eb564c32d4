// Stand-in for the outside UI library's tab item view: a LinearLayout; its step (a) redraws it.
package com.garberex.appcompat.tablayout

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

open class COUITabView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    companion object {
        @JvmStatic
        fun a(view: COUITabView) {
            view.refreshDrawableState()
            view.invalidate()
        }
    }
}
