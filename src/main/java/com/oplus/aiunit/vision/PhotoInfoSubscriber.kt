/*
 * Refreshes the view model's photo title state from each new PhotoInfo. It logs the info, reads
 * the date, time, formatted date-time and location from its details, and emits a copy of the
 * current title data.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photo_page.viewmodel.details.PhotoInfo
import com.oplus.gallery.photo_page.viewmodel.menucontrol.PhotoMenuControlViewModel

class PhotoInfoSubscriber(
    private val viewModel: PhotoMenuControlViewModel
) : (PhotoInfo) -> Unit {
    override fun invoke(currentPhotoInfo: PhotoInfo) {
        GLog.d("PhotoMenuControlViewModel", 3, "[subscribeStatesFromViewModel] currentPhotoInfo=$currentPhotoInfo")
        val itemDate = currentPhotoInfo.details.getString("date")
        val itemTime = currentPhotoInfo.details.getString("time")
        val itemFormatDateTime = currentPhotoInfo.details.getString("format_date_time")
        val itemLocation = currentPhotoInfo.details.getString("location")
        // Fields not named in copy keep their current values. The location is stored as
        // detailsExtra and the normalized path becomes the photo key.
        viewModel.photoTitleData.tryEmit(
            viewModel.photoTitleData.value.copy(
                photoKey = currentPhotoInfo.normalizedPath,
                detailsDate = itemDate,
                detailsTime = itemTime,
                detailsFormatDateTime = itemFormatDateTime,
                detailsExtra = itemLocation
            )
        )
    }
}
