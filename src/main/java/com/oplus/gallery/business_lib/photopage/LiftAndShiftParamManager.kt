/*
 * Supplies the short long-press timeout in milliseconds from the module_lift_and_shift cloud
 * group. It is read lazily once per instance and is never below the built-in 200 ms.
 */
package com.oplus.gallery.business_lib.photopage

import com.oplus.gallery.business_lib.http.cloudparameter.CloudParamConfig

@Suppress("Unused")
class LiftAndShiftParamManager {
    /**
     * 普通的短长按超时时间
     */
    private val shortLongPressTimeOut by lazy {
        readCloudValue(KEY_NORMAL_SHORT_LONG_PRESS_TIME_OUT_MS, 200)
    }

    /**
     * 短长按超时时间（毫秒），云端取值不低于默认值
     */
    val shortLongPressTimeOutInMs: Long
        get() = shortLongPressTimeOut

    private fun readCloudValue(key: String, default: Long): Long {
        val longValue = (
            CloudParamConfig.getDefaultGroupValue(
                "module_lift_and_shift",
                key,
            ) as? Int
            )?.toLong() ?: default
        // The default acts as a floor: a cloud value of 150 gives 200, 350 gives 350, and a
        // missing or non-Int value gives 200.
        return if (longValue < default) {
            default
        } else {
            longValue
        }
    }

    companion object {
        private val KEY_NORMAL_SHORT_LONG_PRESS_TIME_OUT_MS = "int_normal_short_long_press_time_out_ms"
    }
}
