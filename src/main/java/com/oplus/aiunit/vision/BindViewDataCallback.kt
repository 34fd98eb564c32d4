/*
 * Stores the loaded view data on the thumb-line slot, even when it is null, and then tells the
 * reply callback whether that data was non-null.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photo_page.ui.section.thumblinesection.climber.ThumbLineSlot
import com.oplus.gallery.photo_page.viewmodel.dataloading.PhotoItemViewData

internal class BindViewDataCallback(
    private val thumbLineSlot: ThumbLineSlot,
    private val bindDataReply: (success: Boolean) -> Unit,
) : (PhotoItemViewData?) -> Unit {
    override fun invoke(data: PhotoItemViewData?) {
        thumbLineSlot.viewData = data
        bindDataReply(data != null)
    }
}
