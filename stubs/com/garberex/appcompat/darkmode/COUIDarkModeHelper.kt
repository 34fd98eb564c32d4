// Stand-in for the outside UI library's dark-mode helper: attached to the application, it follows
// the configuration's night mode (readable as isNightMode).
package com.garberex.appcompat.darkmode

import android.app.Application
import android.content.ComponentCallbacks
import android.content.res.Configuration

class COUIDarkModeHelper private constructor() {
    var isNightMode = false
        private set

    fun attach(application: Application) {
        isNightMode = COUIDarkModeUtil.isNightMode(application)
        application.registerComponentCallbacks(object : ComponentCallbacks {
            override fun onConfigurationChanged(newConfig: Configuration) {
                isNightMode = (newConfig.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
            }

            @Deprecated("Deprecated in Java")
            override fun onLowMemory() = Unit
        })
    }

    companion object {
        private val instance = COUIDarkModeHelper()

        @JvmStatic
        fun getInstance(): COUIDarkModeHelper = instance
    }
}
