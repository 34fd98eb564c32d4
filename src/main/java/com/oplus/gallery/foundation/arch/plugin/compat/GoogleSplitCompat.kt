/*
 * Implements IPluginCompat by passing each call straight to Play Core SplitCompat for the app
 * context or for one activity.
 */
package com.oplus.gallery.foundation.arch.plugin.compat

import android.app.Activity
import android.content.Context
import com.google.android.play.core.splitcompat.SplitCompat

class GoogleSplitCompat : IPluginCompat {
    override fun install(appContext: Context) {
        SplitCompat.install(appContext)
    }

    override fun installActivity(activity: Activity) {
        SplitCompat.installActivity(activity)
    }
}
