/*
 * Picks the 10-bit display answer once: a debug switch forces true; otherwise OS version 29 and up
 * uses inAppSupport10BitCheck, and older versions use support10BitBeforeCheck.
 */
package com.oplus.gallery.foundation.util.systemcore

import com.oplus.gallery.addon.utils.OSVersionUtils
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GProperty

/**
 * 表示当前设备是否支持 10-bit 显示（依赖调试开关与系统版本判断）。
 */
internal val support10BitCheck: Boolean by lazy {
    // The debug switch is checked first, so it overrides both OS branches.
    if (GProperty.DEBUG_DISPLAY_10BIT) {
        GLog.d("FunctionLevelFeatures", "isSupport10Bit. In debug model, force open 10bit!")
        true
    } else if (OSVersionUtils.isAtLeast(29)) {
        GLog.d("FunctionLevelFeatures") { "isSupport10Bit, at least OS13.2, result = $inAppSupport10BitCheck" }
        inAppSupport10BitCheck
    } else {
        GLog.d("FunctionLevelFeatures") { "isSupport10Bit, before OS13.2, result = $support10BitBeforeCheck" }
        support10BitBeforeCheck
    }
}
