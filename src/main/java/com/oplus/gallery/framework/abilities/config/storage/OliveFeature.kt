/*
 * Decides Olive photo support. A debug property can force the answer on or off. Otherwise
 * FeatureGetter combines an OS version 33 check with an AndroidFeatureGetter bound to the Olive
 * feature name. Only the FeatureGetter path logs its result.
 */
package com.oplus.gallery.framework.abilities.config.storage

import com.oplus.gallery.addon.utils.OSVersionUtils
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GProperty

internal class OliveFeature(private val storage: OtherSystemStorage) : () -> Boolean {
    override fun invoke(): Boolean {
        // Debug switch: 1 forces support on, -1 forces it off, anything else reads the feature
        val isForceSupport = when (GProperty.DEBUG_OLIVE_PHOTO) {
            1 -> true
            -1 -> false
            else -> null
        }
        // A forced value returns at once, so neither FeatureGetter nor the log line runs.
        if (isForceSupport != null) return isForceSupport
        return FeatureGetter(
            storage.context,
            storage.configAbility,
            { isOliveSupportedOnOs33() },
            osGetter = AndroidFeatureGetter(storage.context, FEATURE_NAME)
        ).get().also { GLog.i(TAG, "isSupportOLive=$it") }
    }

    companion object {
        private const val TAG = "OtherSystemStorage"
        private const val FEATURE_NAME = "oplus.software.gallery.olive"

        fun isOliveSupportedOnOs33(): Boolean {
            return OSVersionUtils.isAtLeast(33)
        }
    }
}
