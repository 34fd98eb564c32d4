/*
 * Wraps one generic key-value pair as an ICastAction. The companion's string constants are keys
 * that callers can pass, and the Builder hands its key, value and requestId straight to the
 * private constructor.
 */
package com.oplus.gallery.framework.abilities.cast.action

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.mask.PathMask
import com.oplus.gallery.framework.abilities.cast.ICastAction

/**
 * [ICastAction] 会附上一个data域，用于存储Action携带的数据
 */
class CommonAction<K, V> private constructor(builder: Builder<K, V>) : ICastAction {
    companion object {
        /**
         * 新的key，搜索设备的对话框是否关闭了
         */
        const val KEY_CLOSE_SEARCH_DEVICE = "key_close_search_device"

        /**
         * 刷新投屏数据
         */
        const val KEY_CAN_REFRESH_DATA = "key_can_refresh_data"
    }

    private val requestIdValue = builder.requestId
    override fun getRequestId() = requestIdValue
    val key = builder.key
    val value = builder.value

    override fun toString(): String {
        // Both key and value go through PathMask.mask before they appear in the string, and this
        // happens even when either one is null.
        return "CommonAction(key=${PathMask.mask("$key")}, value=${PathMask.mask("$value")})"
    }

    class Builder<K, V> {
        var requestId: Long = 0L
        var key: K? = null
        var value: V? = null

        fun build(): ICastAction {
            // A null key is logged but not rejected, so the built action can hold a null key.
            if (key == null) {
                GLog.e("CommonAction", "[build] key must not be null")
            }
            return CommonAction(this)
        }
    }
}
