/*
 * Decides whether GIF synthesis is supported. A debug property returns true at once. Otherwise
 * FeatureGetter is given an API 29 check, the legacy cloud switch and an app feature key, and the
 * whole lookup is logged at start and end.
 */
package com.oplus.gallery.framework.abilities.config.storage

import com.oplus.gallery.addon.utils.OSVersionUtils
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GProperty

internal class GifSynthesisSupportGetter(private val storage: OtherSystemStorage) : () -> Boolean {
    override fun invoke(): Boolean {
        // When the debug flag is on, neither the feature lookup nor either log line runs.
        return if (GProperty.DEBUG_GIF_SYNTHESIS) {
            true
        } else {
            GLog.i("OtherSystemStorage", "isGifSynthesisSupported, start")
            // The three sources are the OS version check, the cloud switch wrapped for legacy
            // handling, and the app feature key; how they are combined is left to FeatureGetter.
            FeatureGetter(
                storage.context,
                storage.configAbility,
                { isAtLeastApi29() },
                LegacyCloudFeatureGetter(GifSynthesisCloudSwitchGetter),
                AppFeatureGetter(
                    storage.context,
                    "os.graphic.gallery.photoeditor.gif_synthesis"
                )
            ).get().also {
                // The result is logged through also, so the logged value is exactly the value
                // returned.
                GLog.i("OtherSystemStorage", "isGifSynthesisSupported, end, isGifSynthesisSupported=$it")
            }
        }
    }

    companion object {
        fun isAtLeastApi29(): Boolean {
            return OSVersionUtils.isAtLeast(29)
        }
    }
}
