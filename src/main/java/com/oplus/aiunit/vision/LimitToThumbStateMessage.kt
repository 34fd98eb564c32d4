/*
 * Builds a log line on demand, as a () -> String, saying the focus slot is at least 4k and should
 * stay at thumbnail state. Either item may be null, and a null item prints as "null".
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photo_page.viewmodel.dataloading.PhotoItemViewData

internal class LimitToThumbStateMessage(
    private val slotItemViewData: PhotoItemViewData?,
    private val focusItemViewData: PhotoItemViewData?,
) : () -> String {

    override fun invoke(): String {
        return "[shouldLimitToThumbState], focus slot at least 4k, should limit to thumbnail state, " +
            "slotItemViewData=$slotItemViewData, focusItemViewData=$focusItemViewData"
    }
}
