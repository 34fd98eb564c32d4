/*
 * Builds the log text, only when invoked, which reports that a path resolved to an invalid index,
 * so its selection state was not updated.
 */
package com.oplus.gallery.business_lib.timeline.viewmodel

import com.oplus.aiunit.vision.LogTextBuilderUtils
import com.oplus.gallery.business_lib.model.data.base.Path

/**
 * Log message for invalid selection index
 */
internal class InvalidSelectionLog(private val item: Path) : () -> String {
    override fun invoke(): String {
        return LogTextBuilderUtils.newLogBuilder("onSelectionChange item:").append(item)
            .append(" position is INVALID_INDEX, can not update selected").toString()
    }
}
