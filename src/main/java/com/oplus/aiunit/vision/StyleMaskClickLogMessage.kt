/*
 * Lazily builds the log line for a style mask click, giving the style id and the item status by
 * its name.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.business_lib.template.editor.data.ItemStatus

/**
 * 样式遮罩点击时的日志内容
 */
internal class StyleMaskClickLogMessage(
    private val styleId: String,
    private val status: ItemStatus
) : () -> String? {

    override fun invoke(): String? {
        return LogTextBuilderUtils.newLogBuilder("[onStyleMaskClick] styleId:")
            .append(styleId)
            .append(", status:")
            .append(status.name).toString()
    }
}
