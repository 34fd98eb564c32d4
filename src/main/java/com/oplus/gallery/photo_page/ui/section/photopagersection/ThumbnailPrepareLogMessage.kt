/*
 * Builds the debug text logged once a substitute thumbnail has been set on a slot, including the
 * item view data.
 */
package com.oplus.gallery.photo_page.ui.section.photopagersection

import com.oplus.gallery.photo_page.viewmodel.dataloading.PhotoItemViewData

class ThumbnailPrepareLogMessage(private val itemViewData: PhotoItemViewData) : () -> String {
    override fun invoke(): String = buildString {
        append("[setAlternativeThumbnailToSlotIfNeed] set alterThumb to photoSlot done. itemViewData=")
        append(itemViewData)
    }
}
