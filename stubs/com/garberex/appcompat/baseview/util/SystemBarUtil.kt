// Stand-in for the outside UI library's system-bar helper: step a pads the activity's content by
// the system bars' insets.
package com.garberex.appcompat.baseview.util

import android.app.Activity
import android.view.View
import android.view.WindowInsets

object SystemBarUtil {
    @JvmStatic
    fun a(activity: Activity, view: View, insets: WindowInsets): WindowInsets {
        val bars = insets.getInsets(WindowInsets.Type.systemBars())
        view.setPadding(bars.left, bars.top, bars.right, bars.bottom)
        return insets
    }
}
