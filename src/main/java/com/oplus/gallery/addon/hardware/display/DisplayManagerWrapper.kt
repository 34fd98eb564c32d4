/*
 * Routes display-status queries and temporary brightness changes to whichever system display API
 * the running OS version allows, choosing one branch per call from VersionHelper checks. Each
 * method wraps its whole body in a Throwable catch that logs through SLog with TAG. A missing or
 * failing platform API therefore yields null or does nothing instead of propagating.
 */
package com.oplus.gallery.addon.hardware.display

import android.annotation.TargetApi
import android.content.Context
import android.hardware.display.DisplayManager
import android.hardware.display.OplusosDisplayManager
import android.os.Build
import com.oplus.compat.hardware.display.DisplayManagerNative
import com.oplus.gallery.addon.utils.SLog
import com.oplus.gallery.addon.utils.VersionHelper

object DisplayManagerWrapper {

    const val TAG = "DisplayManagerWrapper"

    /**
     * 获取wifi display 的Active状态
     */
    @JvmStatic
    @TargetApi(Build.VERSION_CODES.R)
    fun getActiveDisplayStatus(context: Context): Int? {
        try {
            // Branches are tried in order: the OSDK wrapper when isShouldUseOSDKApi(27, 11)
            // passes, else the compat native call on Android R or later, else null. The wrapper
            // path also gives null if the service is not a DisplayManager or reports no status.
            return if (VersionHelper.isShouldUseOSDKApi(27, 11)) {
                (context.getSystemService(Context.DISPLAY_SERVICE) as? DisplayManager)?.let { displayManager ->
                    com.oplus.wrapper.hardware.display.DisplayManager(displayManager).getWifiDisplayStatus()?.let { displayStatus ->
                        displayStatus.getActiveDisplayState()
                    }
                }
            } else if (VersionHelper.isAtLeastAndroidR()) {
                DisplayManagerNative.getActiveDisplayStatus()
            } else {
                null
            }
        } catch (e: Throwable) {
            SLog.e(TAG, "getActiveDisplayStatus, e:", e)
        }
        // Reached only after a caught throwable, since every branch above returns.
        return null
    }

    /**
     * 暂时禁用内置屏亮度曲线，并设置暂时的值
     */
    @JvmStatic
    fun setTemporaryAutoBrightnessAdjustment(adj: Float) {
        try {
            // The OS 15 check comes first, so on those builds OplusosDisplayManager is used even
            // when the OSDK check would also pass.
            if (VersionHelper.isAtLeastOs15()) {
                OplusosDisplayManager().setTemporaryAutoBrightnessAdjustment(adj)
            } else if (VersionHelper.isShouldUseOSDKApi()) {
                com.briberen.sysapi.hardware.display.DisplayManagerNative.setTemporaryAutoBrightnessAdjustment(adj)
            } else {
                DisplayManagerNative.setTemporaryAutoBrightnessAdjustment(adj)
            }
        } catch (e: Throwable) {
            SLog.e(TAG, "setTemporaryAutoBrightnessAdjustment, e:", e)
        }
    }

    /**
     * 暂时禁用内置屏亮度曲线，并设置暂时的值
     *
     * @param start true 时传入 1，否则传入 0
     */
    fun setTemporaryAutoBrightnessAdjustment(context: Context, start: Boolean) {
        try {
            // A null or non-DisplayManager service makes this cast throw, and the catch below logs
            // it.
            val displayManager = context.getSystemService(Context.DISPLAY_SERVICE) as DisplayManager
            val cls: Class<*> = DisplayManager::class.java
            // setSpecBrightnessplus(int, String, boolean), called via reflection
            cls.getMethod(
                "setSpecBrightnessplus",
                Int::class.javaPrimitiveType!!, String::class.java, Boolean::class.javaPrimitiveType!!
            ).apply {
                // An absent method makes getMethod throw, which is logged; otherwise start maps to
                // 1 or 0, and the other two arguments are always camera and false.
                invoke(displayManager, if (start) 1 else 0, "camera", false)
            }
        } catch (e: Throwable) {
            SLog.e(TAG, "setTemporaryAutoBrightnessAdjustment, e:", e)
        }
    }

}
