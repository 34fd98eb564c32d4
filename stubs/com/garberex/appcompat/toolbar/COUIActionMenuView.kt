// Stand-in for the outside UI library's toolbar menu view: a plain AndroidX ActionMenuView.
package com.garberex.appcompat.toolbar

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.ActionMenuView
import com.garberex.appcompat.poplist.COUIPopupListWindow

open class COUIActionMenuView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ActionMenuView(context, attrs) {

    /** Told before the overflow menu's popup shows. */
    interface OverflowMenuListener {
        fun onOverflowMenuPreShow(popupWindow: COUIPopupListWindow?)
    }
}
