// Stand-in for the outside UI library's colour-state helper: a list with a disabled colour and a
// normal one.
package com.garberex.appcompat.statelistutil

import android.content.res.ColorStateList

object COUIStateListUtil {
    @JvmStatic
    fun createColorStateList(normalColor: Int, disabledColor: Int): ColorStateList = ColorStateList(
        arrayOf(intArrayOf(-android.R.attr.state_enabled), intArrayOf()),
        intArrayOf(disabledColor, normalColor),
    )
}
