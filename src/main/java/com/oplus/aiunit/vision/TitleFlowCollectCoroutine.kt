/*
 * Collects the view model's photo title flow and passes each value to updatePhotoTitle after a
 * debug log.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photo_page.viewmodel.menucontrol.PhotoMenuControlViewModel

class TitleFlowCollectCoroutine(private val photoMenuControlViewModel: PhotoMenuControlViewModel) {
    suspend operator fun invoke() {
        // collect suspends here until the flow ends or the calling coroutine is cancelled.
        photoMenuControlViewModel.photoTitleData.collect {
            GLog.d("PhotoMenuControlViewModel", 3) { it.toString() }
            photoMenuControlViewModel.updatePhotoTitle(it)
        }
    }
}
