// Stand-in for the outside UI library's dark-mode helper: reads the configuration's night bits.
package com.garberex.appcompat.darkmode

import android.content.Context
import android.content.res.Configuration
import android.view.View

object COUIDarkModeUtil {
    @JvmStatic
    fun isNightMode(context: Context?): Boolean {
        val mode = context?.resources?.configuration?.uiMode ?: return false
        return (mode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
    }

    @JvmStatic
    fun setForceDarkAllow(view: View?, allow: Boolean) {
        view?.isForceDarkAllowed = allow
    }
}
