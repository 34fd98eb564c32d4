/*
 * Decides whether presentation casting is supported, and returns true at once when the debug
 * switch is on. Otherwise a FeatureGetter combines the companion's single-codec check with a
 * legacy cloud getter. That getter is fed by PresentationCloudSwitch.
 */
package com.oplus.gallery.framework.abilities.config.storage

import com.oplus.gallery.business_lib.cast.CastSwitcherManager
import com.oplus.gallery.foundation.util.debug.GLog

internal class PresentationCastSupport(private val storage: OtherSystemStorage) : () -> Boolean {

    companion object {
        const val TAG = "OtherSystemStorage"

        fun isPresentationCastSupported(storage: OtherSystemStorage): Boolean {
            // A missing config value counts as not single-codec, so support is reported.
            val isSingleCodecDevice = storage.configAbility.getBooleanConfig("is_single_codec_device", false) ?: false
            GLog.d(TAG, "isPresentationCastSupported isSingleCodecDevice=$isSingleCodecDevice")
            return !isSingleCodecDevice
        }
    }

    override fun invoke(): Boolean {
        if (!CastSwitcherManager.DEBUG_SUPPORT_PRESENTATION) {
            return FeatureGetter(
                    storage.context, storage.configAbility,
                    { isPresentationCastSupported(storage) },
                    LegacyCloudFeatureGetter(PresentationCloudSwitch),
            ).get()
        }
        return true
    }
}
