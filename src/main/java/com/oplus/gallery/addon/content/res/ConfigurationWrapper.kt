/*
 * Reads the flip font value from a Configuration. Newer systems use OplusBaseConfiguration's extra
 * configuration, and older ones use ConfigurationNative.
 */
package com.oplus.gallery.addon.content.res

import android.content.res.Configuration
import android.content.res.OplusBaseConfiguration
import com.oplus.compat.content.res.ConfigurationNative
import com.oplus.gallery.addon.utils.SLog
import com.oplus.gallery.addon.utils.VersionHelper
import com.oplus.util.OplusTypeCastingHelper

object ConfigurationWrapper {

    @JvmStatic
    fun getFlipFont(configuration: Configuration?): Int {
        return runCatching {
            if (VersionHelper.isShouldUseOSDKApi()) {
                OplusTypeCastingHelper.typeCasting(OplusBaseConfiguration::class.java, configuration).oplusExtraConfiguration.mFlipFont
            } else {
                // The older path skips the native call for a null configuration and returns -1.
                configuration?.let { config ->
                    ConfigurationNative.getFlipFont(config)
                } ?: -1
            }
        }.onFailure {
            // Any exception on either path is logged and becomes -1, the same value a null
            // configuration gives on the older path.
            SLog.e(TAG, "getFlipFont, e:", it)
        }.getOrDefault(-1)
    }

    private const val TAG = "ConfigurationWrapper"
}
