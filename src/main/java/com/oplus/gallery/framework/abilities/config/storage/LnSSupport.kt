/*
 * Decides LnS support, returning true at once under the DEBUG_LNS property. Otherwise a
 * FeatureGetter combines an OtherSystemStorageCondition, LnSCpuSupport wrapped as a legacy cloud
 * getter, and an app feature flag, and the result is logged.
 */
package com.oplus.gallery.framework.abilities.config.storage

import com.oplus.aiunit.vision.OtherSystemStorageCondition
import com.oplus.gallery.addon.utils.OSVersionUtils
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GProperty

class LnSSupport(
    private val storage: OtherSystemStorage
) : () -> Boolean {
    override fun invoke(): Boolean {
        return if (GProperty.DEBUG_LNS) {
            true
        } else {
            FeatureGetter(
                storage.context,
                storage.configAbility,
                OtherSystemStorageCondition(storage, 3),
                LegacyCloudFeatureGetter(LnSCpuSupport(storage)),
                AppFeatureGetter(storage.context, "os.graphic.gallery.photoview.lns")
            ).get().apply { GLog.i("OtherSystemStorage", "[isLnSSupported] lift and shift is support:$this") }
        }
    }

    companion object {
        fun isLnSSupported(storage: OtherSystemStorage): Boolean {
            // True from OS version 30 upward, or on older versions when the storage's separate LnS
            // flag is set.
            return OSVersionUtils.isAtLeast(30) || storage.isSupportRealmeLns
        }
    }
}
