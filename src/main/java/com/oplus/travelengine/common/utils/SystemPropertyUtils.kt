/*
 * Exposes named system properties as strings or as flags. Every read goes through getString, which
 * returns the empty string below Tiramisu, so on those releases all string properties are empty
 * and all flags are false.
 */
package com.oplus.travelengine.common.utils

import android.os.Build
import com.oplus.wrapper.os.SystemProperties
import kotlin.text.contains

object SystemPropertyUtils {
    private const val PERSIST_SYS_ASSERT_PANIC = "persist.sys.assert.panic"
    private const val RO_VENDOR_OPLUS_MARKET_NAME = "ro.vendor.oplus.market.name"
    private const val PROPERTY_TRUE = "true"

    private const val WECHAT_DEBUG_MODEL_KEY = "debug.travelengine_wechat_iot_model"
    private const val PROPERTY_OPUSH_TEST_KEY = "te_opush_test"
    private const val PROPERTY_OPLUSAPP_SWITCH_KEY = "te_oplus_app_switch"

    @JvmStatic
    val wechatIOTModel: String
        get() = getString(WECHAT_DEBUG_MODEL_KEY, "")

    @JvmStatic
    val logStatus: Boolean
        get() = getBooleanProperty(PERSIST_SYS_ASSERT_PANIC)

    @JvmStatic
    val marketName: String
        get() = getString(RO_VENDOR_OPLUS_MARKET_NAME, "")

    @JvmStatic
    val oplusAppSwitch: Boolean
        get() = getBooleanProperty(PROPERTY_OPLUSAPP_SWITCH_KEY)

    @JvmStatic
    val oPushTestStatus: Boolean
        get() = getBooleanProperty(PROPERTY_OPUSH_TEST_KEY)

    private fun getBooleanProperty(name: String): Boolean {
        val debugStatus = getString(name, "false")
        // This is a substring test, so any value containing "true", such as "truex", counts as
        // set; the default "false" and empty values do not.
        return debugStatus.contains(PROPERTY_TRUE)
    }

    fun getString(propertyName: String, defValue: String): String {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            return ""
        }
        // A null result becomes the empty string, so callers never get null.
        return SystemProperties.get(propertyName, defValue) ?: ""
    }
}
