// Stand-in for the outside UI library's popup window: a plain PopupWindow.
package com.garberex.appcompat.poplist

import android.content.Context
import android.util.AttributeSet
import android.widget.PopupWindow

open class COUIPopupWindow @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    PopupWindow(context, attrs) {

    /** Whether a touch outside the window closes it (as the list window does). */
    fun setDismissTouchOutside(dismiss: Boolean) {
        isOutsideTouchable = dismiss
    }
}
