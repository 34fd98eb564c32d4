/*
 * Resolves the thumb line switch for OtherSystemStorage, letting the debug property take
 * precedence over the layered feature lookup.
 */
package com.oplus.gallery.framework.abilities.config.storage

import android.os.Build
import com.oplus.gallery.addon.utils.OSVersionUtils
import com.oplus.gallery.foundation.util.debug.GProperty

/**
 * 大图缩图轴特性开关：调试属性为 1 时开启、为 -1 时关闭，否则读取特性配置
 */
class ThumbLineSupplier(private val storage: OtherSystemStorage) : () -> Boolean {
    override fun invoke(): Boolean {
        val flag = GProperty.DEBUG_SUPPORT_PHOTOTHUMBLINE
        return when (flag) {
            1 -> true
            -1 -> false
            else -> {
                // Any other property value, such as 0, defers to FeatureGetter. It is given the
                // storage's context and configAbility, an Android 10 or later check, a cloud
                // getter over ThumbLineDeviceBlacklist and an app feature key.
                FeatureGetter(
                    context = storage.context,
                    configAbility = storage.configAbility,
                    basicCondition = { isAtLeastAndroid10() },
                    cloudGetter = LegacyCloudFeatureGetter(ThumbLineDeviceBlacklist(storage)),
                    osGetter = AppFeatureGetter(storage.context, "os.graphic.gallery.photoview.thumb_line"),
                ).get()
            }
        }
    }

    internal companion object {
        /**
         * Q is API 29.
         */
        internal fun isAtLeastAndroid10() = OSVersionUtils.isAtLeast(Build.VERSION_CODES.Q)
    }
}
