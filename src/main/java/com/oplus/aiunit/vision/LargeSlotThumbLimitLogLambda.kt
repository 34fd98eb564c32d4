/*
 * Builds, only when invoked, a log message that reports the slot and focused item view data for a
 * slot larger than 4K.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.cast_page.viewmodel.PresentationContentViewModel

class LargeSlotThumbLimitLogLambda(
    val slotItemViewData: PresentationContentViewModel.PhotoItemViewData?,
    val focusItemViewData: PresentationContentViewModel.PhotoItemViewData?
) : () -> String? {
    override fun invoke(): String? {
        val sbAppendLogHeader = LogUtils.appendLogHeader("[shouldLimitToThumbState] slot  greater than 4K, slotItemViewData=")
        sbAppendLogHeader.append(slotItemViewData)
        sbAppendLogHeader.append(", focusItemViewData=")
        sbAppendLogHeader.append(focusItemViewData)
        return sbAppendLogHeader.toString()
    }
}
