/*
 * Builds the shouldLimitToThumbState log line for a slot above 4K, holding both item view data
 * objects and the Dolby and HDR video flags.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photo_page.viewmodel.dataloading.PhotoItemViewData

class SlotLimitThumbLog(
    private val slotItemViewData: PhotoItemViewData?,
    private val focusItemViewData: PhotoItemViewData?,
    private val isSlotDolbyVideo: Boolean,
    private val isSlotHDRVideo: Boolean
) : () -> String? {
    override fun invoke(): String? {
        return LogTextBuilderUtils.newLogBuilder("[shouldLimitToThumbState] slot  greater than 4K, slotItemViewData=")
            .append(slotItemViewData)
            .append(", focusItemViewData=")
            .append(focusItemViewData).append(" isSlotDolbyVideo = ")
            .append(isSlotDolbyVideo).append(" isSlotHDRVideo = ").append(isSlotHDRVideo)
            .toString()
    }
}
