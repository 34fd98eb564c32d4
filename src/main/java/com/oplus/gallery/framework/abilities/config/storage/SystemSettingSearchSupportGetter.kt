/*
 * Reports whether system setting search is supported by passing a version-and-region check to
 * FeatureGetter, then logs the result that is returned.
 */
package com.oplus.gallery.framework.abilities.config.storage

import com.oplus.gallery.addon.utils.OSVersionUtils
import com.oplus.gallery.foundation.util.debug.GLog

internal class SystemSettingSearchSupportGetter(private val storage: OtherSystemStorage) : () -> Boolean {
    override fun invoke(): Boolean {
        return FeatureGetter(
            storage.context,
            storage.configAbility,
            { isSystemSettingSearchSupported(storage) }
        ).get().also {
            GLog.i("OtherSystemStorage", "isSupportSystemSettingSearch=$it")
        }
    }

    fun isSystemSettingSearchSupported(storage: OtherSystemStorage): Boolean {
        // Requires OS version 34 or later and an is_region_cn config of exactly true. A null or
        // false config gives false.
        return OSVersionUtils.isAtLeast(34) && storage.configAbility.getBooleanConfig(
            "is_region_cn"
        ) == true
    }
}
