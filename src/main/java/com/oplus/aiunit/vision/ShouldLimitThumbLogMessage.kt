/*
 * Builds the log text for shouldLimitToThumbState when a video is limited to its thumbnail. It
 * appends the slot item's data and then the focus item's data. Both are turned into strings only
 * when invoke runs.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photo_page.viewmodel.dataloading.PhotoItemViewData

class ShouldLimitThumbLogMessage(
    private val slotItemViewData: PhotoItemViewData,
    private val focusItemViewData: PhotoItemViewData,
) : () -> String {
    override fun invoke(): String {
        return LogMessageBuilder.newLogBuilder("[shouldLimitToThumbState] google video,limit;slotData=")
            .append(this.slotItemViewData)
            .append(", focusData=").append(this.focusItemViewData)
            .toString()
    }
}
