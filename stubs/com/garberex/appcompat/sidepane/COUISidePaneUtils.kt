// Stand-in for the outside UI library's side-pane helper: screen-style checks by width, and the
// edit icon's fade while the pane slides.
package com.garberex.appcompat.sidepane

import android.app.Activity
import android.content.Context
import android.view.View

object COUISidePaneUtils {
    @JvmStatic
    fun isLargeScreenStyle(context: Context): Boolean = context.resources.configuration.screenWidthDp >= 840

    @JvmStatic
    fun isMediumScreenStyle(activity: Activity): Boolean = activity.resources.configuration.screenWidthDp.let { it >= 600 && it < 840 }

    /** Fades [editIcon] out as the pane opens: fully shown at 0, hidden at 1. */
    @JvmStatic
    fun makeFirstEditIconAnim(percent: Float, editIcon: View?, activity: Activity?) {
        editIcon ?: return
        val p = percent.coerceIn(0f, 1f)
        editIcon.alpha = 1f - p
        editIcon.visibility = if (p >= 1f) View.INVISIBLE else View.VISIBLE
    }
}
