package com.oplus.aiunit.vision

import com.oplus.gallery.photo_page.viewmodel.dataloading.PhotoItemViewData

/**
 * Builds the log message of shouldLimitToThumbState on low memory devices.
 */
class ThumbStateLogMessage(private val slotItemViewData: PhotoItemViewData) : () -> String? {
    /**
     * The item view data is appended when invoked, so it shows the item's state at that time.
     */
    override fun invoke(): String? {
        return newLogBuilder("[shouldLimitToThumbState] isLowMemDevice, ").apply {
            append("itemViewData=")
            append(slotItemViewData)
        }.toString()
    }
}
