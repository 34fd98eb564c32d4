package com.oplus.aiunit.vision

import com.oplus.gallery.business_lib.timeline.presentation.BasePresentation

/**
 * Invalid scroll range log builder.
 *
 * This lambda function generates a log message when a scroll range is considered invalid
 * during a synchronization operation between timeline presentations.
 *
 * @property trigger BasePresentation that triggered the sync operation.
 * @property visibleItemRange Visible item range that is invalid.
 */
class SyncScrollRangeInvalidLog(private val trigger: BasePresentation<*>, private val visibleItemRange: IntRange) :
    () -> String {
    override fun invoke(): String {
        // The trigger's type is read when the message is built, not when this object is created.
        // The range prints as, for example, "0..9".
        return "syncScrollByPath. trigger[${trigger.type}]'s visibleItemRange[$visibleItemRange] is invalid."
    }

}
