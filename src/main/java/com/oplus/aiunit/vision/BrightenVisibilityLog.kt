/*
 * Lazily formats a log line naming the dynamic visibility state used to update the
 * brighten-compare visibility.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photo_page.ui.DynamicVisibility

internal class BrightenVisibilityLog(
    val dynamicVisibility: DynamicVisibility // 动态可见性状态
) : Function0<String?> {
    override fun invoke(): String? {
        return StringBuilder()
            .append("updateBrightenCompareVisibility: dynamicVisibility = ")
            .append(dynamicVisibility.name)
            .toString()
    }
}
