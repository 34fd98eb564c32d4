// Stand-in for the outside UI library's switch: an AppCompat SwitchCompat.
package com.garberex.appcompat.couiswitch

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.SwitchCompat

open class COUISwitch @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    SwitchCompat(context, attrs, defStyleAttr) {
    /** Re-draws the switch after its theme changed. */
    fun refresh() {
        refreshDrawableState()
        invalidate()
    }
}
