package com.oplus.aiunit.vision

import com.oplus.gallery.business_lib.viewmodel.limit.SelectLimitType

/**
 * Builds the log message of trySelectItem when no toast string is found.
 */
class SelectItemToastLogMessage(private val limitType: SelectLimitType) : () -> String? {
    /**
     * Names the limit type whose toast string could not be found.
     */
    override fun invoke(): String? {
        return newLogBuilder("[trySelectItem] toastString is null, ").apply {
            append(limitType)
            append(" ")
            append("can not get toast string")
        }.toString()
    }
}
