/*
 * Builds a log line about a slot larger than 4K, appending both view data objects through their
 * toString, with null printed as "null".
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photo_page.viewmodel.dataloading.PhotoItemViewData

class SlotThumbStateLog(
    private val slotItemViewData: PhotoItemViewData?,
    private val focusItemViewData: PhotoItemViewData?
) : () -> String? {
    override fun invoke(): String? = StringBuilder().append("[shouldLimitToThumbState] slot  greater than 4K, slotItemViewData=")
        .append(slotItemViewData).append(", focusItemViewData=").append(focusItemViewData).toString()
}
