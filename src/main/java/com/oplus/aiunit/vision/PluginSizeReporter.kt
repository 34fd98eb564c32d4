/*
 * Receives a plugin state and full size, stores a positive size in settings, and then tells the
 * callback whether the state equals 4.
 */
package com.oplus.aiunit.vision

import android.app.Application
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.config.ISettingsAbility
import com.oplus.gallery.framework.app.GalleryApplication

class PluginSizeReporter(
  private val context: Application,
  private val block: (Boolean) -> Unit
) : (Int, Long) -> Unit
{
    override fun invoke(localValue: Int, pluginSize: Long)
    {
        GLog.d("IntelliFuncSwitchHelper", 5, "state:$localValue, fullSize:$pluginSize")
        // A size of zero or less is not stored; the callback below still runs.
        if (pluginSize > 0L)
        {
            // If the application is not a GalleryApplication or the ability is absent, the safe
            // calls skip storing the size.
            val res = context.applicationContext as? GalleryApplication
            val settingsService = res?.getAppAbility(ISettingsAbility::class.java)
            // use closes the settings ability once the size is written.
            settingsService?.use {
                it.setPluginSize("intelligent_plugin_size", pluginSize)
            }
        }
        // Called on every path, with true only for state 4; for example, state 3 with size 500
        // stores 500 and passes false.
        block.invoke(localValue == 4)
    }
}
