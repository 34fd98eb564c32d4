/*
 * Builds the log text for an invalid cover index, naming the trigger's type. A null coverIndex
 * prints as null.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.business_lib.timeline.presentation.BasePresentation

private class CoverIndexInvalidMessage(
    private val trigger: BasePresentation<*>,
    private val coverIndex: Int?
) : () -> String? {

    override fun invoke(): String {
        return "syncScrollByPath. trigger[" + trigger.type + "]'s coverIndex[" + coverIndex + "] is invalid."
    }
}
