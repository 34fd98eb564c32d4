/*
 * Reads feature switches from a replaceable property source, and each getter reads the property
 * again on every access, so callers always see the current value.
 */
package com.oplus.gallery.photopager.feature

import com.oplus.aiunit.vision.SystemPropertiesReader

/**
 * 通过系统参数开启的一些特性
 */
object PhotoPagerFeatures {

    /**
     * 系统参数来源
     *
     * 应当于进程开始的时候初始化 [properties] 为 [SystemPropertiesReader]
     */
    var properties: Properties = SystemPropertiesReader

    /**
     * 判断系统参数 [key] 是否表示开启
     */
    fun isPropertyEnabled(key: String): Boolean {
        // A missing key falls back to an empty string, which counts as off; lowercasing lets
        // "TRUE" match as well as "true".
        val property = properties.get(key, "").lowercase()

        return property == "1" || property == "true"
    }

    /**
     * 是否禁止页面的 fling 手势
     */
    val isForbiddenFlingGestureInSlot: Boolean
        get() = isPropertyEnabled("debug.gallery.photopager.forbidden_fling_gesture")

    /**
     * 是否禁止页面的滚动手势
     */
    val isForbiddenScrollGestureInSlot: Boolean
        get() = isPropertyEnabled("debug.gallery.photopager.forbidden_scroll_gesture")
}
