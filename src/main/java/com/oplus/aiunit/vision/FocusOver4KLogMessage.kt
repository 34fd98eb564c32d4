/*
 * Formats a shouldLimitToThumbState log line for when the focused item exceeds 4K. It includes the
 * slot and focus item view data and the Dolby and HDR video flags, all read at invoke time.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photo_page.viewmodel.dataloading.PhotoItemViewData

class FocusOver4KLogMessage(
    private val slotItemViewData: PhotoItemViewData,
    private val focusItemViewData: PhotoItemViewData,
    private val isFocusDolbyVideo: Boolean,
    private val isFocusHDRVideo: Boolean
) : () -> String? {
    override fun invoke(): String? {
        return "[shouldLimitToThumbState] focus greater than 4K, " +
            "slotItemViewData=$slotItemViewData, focusItemViewData=$focusItemViewData " +
            "isFocusDolbyVideo =$isFocusDolbyVideo isFocusHDRVideo = $isFocusHDRVideo"
    }
}
