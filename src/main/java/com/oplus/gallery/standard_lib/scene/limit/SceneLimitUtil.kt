/*
 * Decides whether background work should be held back. Low memory returns false before anything
 * else is checked. A non-interactive screen counts as high load. Otherwise the device is under
 * high load if any top app's package is in blockedPackages.
 */
package com.oplus.gallery.standard_lib.scene.limit

import com.oplus.gallery.addon.app.OplusActivityManagerWrapper
import com.oplus.gallery.addon.app.OplusAppInfoWrapper
import com.oplus.gallery.foundation.util.brandconfig.AppBrandConstants
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.systemcore.PowerManagerUtils

object SceneLimitUtil {

    /**
     * The list of packages that, while in the top app list, make isHighLoadScene return true.
     */
    val blockedPackages = arrayOf(AppBrandConstants.Package.PACKAGE_NAME_CAMERA)

    @JvmStatic
    fun isHighLoadScene(isLowMemory: Boolean): Boolean {
        if (isLowMemory) {
            return false;
        }
        if (!PowerManagerUtils.isInteractive()) {
            return true
        }
        try {
            var topAppInfos: kotlin.collections.List<OplusAppInfoWrapper> = OplusActivityManagerWrapper().getAllTopAppInfos()
            for (appInfo in topAppInfos) {
                if (blockedPackages.contains(appInfo.appInfo.packageName)) {
                    GLog.d(TAG, 3) {
                        "isHighLoadScene = true need to stop service by " +
                                appInfo.appInfo.packageName
                    }
                    return true
                }
            }
        } catch (e: Throwable) {
            GLog.e(TAG, 3, "isHighLoadScene error:", e)
        }
        return false
    }

    private const val TAG = "SceneLimitUtil"
}
