// Stand-in for the outside UI library's text-view helper: gives a text view a ripple on press.
package com.garberex.appcompat.textviewcompatutil

import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.RippleDrawable
import android.widget.TextView

object COUITextViewCompatUtil {
    @JvmStatic
    fun setPressRippleDrawable(textView: TextView?) {
        textView ?: return
        textView.background = RippleDrawable(ColorStateList.valueOf(Color.argb(0x33, 0, 0, 0)), null, COUITextPressMaskDrawable())
    }
}
