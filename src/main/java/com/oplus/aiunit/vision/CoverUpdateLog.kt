/*
 * Lazily formats the Olive bean's sliding, cover and original timestamps in milliseconds for the
 * cover-update log. The string is built only when the supplier is invoked, so it shows the bean's
 * values at that moment.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photoeditor.editingvvm.olive.OliveUiBean

internal class CoverUpdateLog(
    val bean: OliveUiBean, // Olive 数据封装类
): Function0<String?> {
    override fun invoke(): String? {
        return StringBuilder()
            .append("[notifyUpdateCover] slidingTimeMs:")
            .append(bean.slidingTimeMs)
            .append(", coverTimeMs: ")
            .append(bean.coverTimeMs)
            .append(", bean.originalTimeMs = ")
            .append(bean.originalTimeMs)
            .toString()
    }

}
