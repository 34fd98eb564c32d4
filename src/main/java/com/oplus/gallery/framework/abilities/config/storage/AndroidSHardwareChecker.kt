/*
 * Gates a feature on hardware: devices listed in the MTK board platform list need Android S or
 * later, and all other devices pass.
 */
package com.oplus.gallery.framework.abilities.config.storage

import android.os.Build
import com.oplus.gallery.foundation.util.version.ApiLevelUtil

internal object AndroidSHardwareChecker : () -> Boolean {
    override fun invoke(): Boolean {
        for (housing in OtherSystemStorage.MTK_BOARD_PLATFORMS) {
            if (Build.HARDWARE == housing) {
                return ApiLevelUtil.isAtLeastAndroidS()
            }
        }
        // This is reached when Build.HARDWARE matches no listed platform, or when the list is
        // empty.
        return true
    }
}
