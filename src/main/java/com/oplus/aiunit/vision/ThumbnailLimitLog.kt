/*
 * Formats a log message on demand saying the focused slot is at least 4k and the view should stay
 * in thumbnail state; it includes both item view data values, which may print as null.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photo_page.viewmodel.dataloading.PhotoItemViewData

private class ThumbnailLimitLog(
        private val slotItemViewData: PhotoItemViewData?,
        private val focusItemViewData: PhotoItemViewData?
) : Function0<String?> {
    override operator fun invoke(): String? {
        return "[shouldLimitToThumbState], focus slot at least 4k, should limit to thumbnail state, slotItemViewData=${slotItemViewData}, focusItemViewData=$focusItemViewData"
    }
}
