package com.oplus.aiunit.vision

import com.oplus.gallery.photo_page.ui.section.photofunctional.PhotoFunctionalSection
import com.oplus.gallery.photo_page.viewmodel.dataloading.DiffedPhotoItemViewData
import kotlinx.coroutines.flow.FlowCollector

/**
 * Collector of the focused item's media-type changes (off the default display): moves the recycle
 * button for the new media type.
 */
class MediaTypeChangeEmitter(
    private val section: PhotoFunctionalSection
) : FlowCollector<DiffedPhotoItemViewData> {
    override suspend fun emit(value: DiffedPhotoItemViewData) {
        section.updateRecycleBtnVisibilityAndGravity(value)
    }
}
