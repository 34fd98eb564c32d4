/*
 * Asks the display manager once for the bit depths of the primary and secondary screens and
 * reports 10-bit support. A null bundle or any exception yields false.
 */
package com.oplus.gallery.foundation.util.systemcore

import android.hardware.display.OplusDisplayManager
import com.oplus.gallery.foundation.util.debug.GLog

/**
 * 表示当前设备是否支持 10-bit 显示（通过 OplusDisplayManager 双屏 bit 数判断）。
 */
internal val screenMultiBitsCheck: Boolean by lazy {
    // Any exception goes to getOrElse, which logs it and returns false.
    runCatching {
        OplusDisplayManager.getInstance().screenMultiBitsSupport?.let { bundle ->
            val screenInfo = bundle.getInt("primary_screen_multi_bits") to
                bundle.getInt("secondary_screen_multi_bits")
            GLog.d("FunctionLevelFeatures") {
                "isSupport10BitFromDisplayManager, priScreenInfo= ${screenInfo.first}, " +
                    "secondScreenInfo= ${screenInfo.second}"
            }
            // A secondary value of 0, which is also what a missing key reads as, means only the
            // primary counts. So (10, 0) gives true, and (10, 8) gives false because both must be
            // 10.
            if (screenInfo.second != 0) {
                screenInfo.first == 10 && screenInfo.second == 10
            } else {
                screenInfo.first == 10
            }
        } ?: false.also {
            GLog.e("FunctionLevelFeatures", "isSupport10BitFromDisplayManager, empty bundle!")
        }
    }.getOrElse {
        GLog.e("FunctionLevelFeatures", "isSupport10BitFromDisplayManager, empty screenMultiBitsSupport!")
        false
    }
}
