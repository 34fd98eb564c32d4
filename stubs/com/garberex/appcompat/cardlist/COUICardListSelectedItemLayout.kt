// Stand-in for the outside UI library's card-list row: a LinearLayout whose card colour can be
// refreshed.
package com.garberex.appcompat.cardlist

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.widget.LinearLayout

open class COUICardListSelectedItemLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0,
) : LinearLayout(context, attrs, defStyleAttr, defStyleRes) {
    /** Tints the row's card background with [color]. */
    fun refreshCardBg(color: Int) {
        backgroundTintList = ColorStateList.valueOf(color)
    }
}
