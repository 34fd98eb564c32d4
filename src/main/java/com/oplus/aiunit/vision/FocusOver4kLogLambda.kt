/*
 * Builds a lazy debug message saying the focused item exceeds 4K. Both item view data objects are
 * appended through their toString output, and only when the message is invoked.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photo_page.viewmodel.dataloading.PhotoItemViewData

private class FocusOver4kLogLambda(
    private val slotItemViewData: PhotoItemViewData,
    private val focusItemViewData: PhotoItemViewData
) : () -> String? {
    override fun invoke(): String? {
        return "[shouldLimitToThumbState] focus greater than 4K, slotItemViewData=" +
            slotItemViewData + ", focusItemViewData=" + focusItemViewData
    }
}
