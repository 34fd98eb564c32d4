/*
 * Decides whether the thumb line may be shown from the animation performance level and a device
 * model blacklist, and creates a new helper on each call. Both branches return a non-null Boolean,
 * and a null level or any level other than HIGH or MIDDLE gives false.
 */
package com.oplus.gallery.framework.abilities.config.storage

import com.oplus.gallery.business_lib.photopage.PhotoThumbLineSwitchHelper
import com.oplus.gallery.foundation.util.cpu.PerformanceLevelUtils

/**
 * Checks whether the PhotoPage thumb line can be enabled: only on high/middle-performance devices
 * whose model is not in the blacklist.
 */
internal class ThumbLineDeviceBlacklist(private val storage: OtherSystemStorage) : () -> Boolean? {
    override fun invoke(): Boolean? = run {
        val helper = PhotoThumbLineSwitchHelper()
        val level = PerformanceLevelUtils.animationLevel
        if (level != null &&
            (level == PerformanceLevelUtils.PerformanceLevel.HIGH || level == PerformanceLevelUtils.PerformanceLevel.MIDDLE)
        ) {
            val deviceModelBlacklist = helper.deviceModelBlacklist
            // A null or empty blacklist allows the device; e.g. MIDDLE level with the
            // "phone_model" value listed gives false.
            !(
                deviceModelBlacklist != null &&
                    deviceModelBlacklist.isNotEmpty() &&
                    deviceModelBlacklist.contains(storage.configAbility.getStringConfig("phone_model"))
                )
        } else {
            false
        }
    }
}
