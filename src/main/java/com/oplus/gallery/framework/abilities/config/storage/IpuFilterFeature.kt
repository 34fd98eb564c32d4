/*
 * Decides IPU filter support in a fixed order. A debug property forces true, and a Realme edition
 * build forces false. Otherwise FeatureGetter is given a check that asks IPUClient whether the
 * FILTER feature is supported. Because the debug switch is tested first, it also wins on the
 * Realme edition.
 */
package com.oplus.gallery.framework.abilities.config.storage

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GProperty
import com.oplus.gallery.framework.abilities.config.BuildConfig
import com.oplus.ocs.camera.ipuapi.IPUClient

internal class IpuFilterFeature(private val storage: OtherSystemStorage) : () -> Boolean {
    override fun invoke(): Boolean {
        if (GProperty.DEBUG_IPU_FILTER) {
            GLog.d(TAG, 3, "[isSupportIpuFilter] result true, debug switch open")
            return true
        }
        if (BuildConfig.isRealmeEdition) {
            return false
        }
        val isSupport = FeatureGetter(
            storage.context,
            storage.configAbility,
            { isIpuFilterSupported(storage) }
        ).get()
        // The result is logged on every call that reaches FeatureGetter, but not on the two early
        // returns above.
        GLog.d(TAG, "[isSupportIpuFilter] isSupport:$isSupport")
        return isSupport
    }

    companion object {
        private const val TAG = "OtherSystemStorage"

        /**
         * This asks IPUClient directly with the storage's context and skips the debug and edition
         * checks done in invoke.
         */
        fun isIpuFilterSupported(storage: OtherSystemStorage): Boolean {
            return IPUClient.isFeatureSupport(storage.context, IPUClient.IPUFeature.FILTER)
        }
    }
}
