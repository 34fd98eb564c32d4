/*
 * Builds a log line only when invoked, saying the substitute thumbnail was set on the photo slot,
 * followed by the item view data.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photo_page.viewmodel.dataloading.PhotoItemViewData

class AlternativeThumbnailLogLambda(private val itemViewData: PhotoItemViewData) : () -> String {
    override fun invoke(): String =
        LogBuilders.newLogBuilder("[setAlternativeThumbnailToSlotIfNeed] set alterThumb to photoSlot to prevent black flashing! itemViewData=")
            .append(itemViewData).toString()
}
