/*
 * Recomputes, on every change of the observed Boolean, whether the item in the overlay's current
 * slot is a video and whether it can be cast, writing both flags onto the overlay. The Boolean
 * value itself is ignored; each change only triggers the recomputation.
 */
package com.oplus.aiunit.vision

import androidx.lifecycle.Observer
import com.oplus.gallery.foundation.util.media.MimeTypeUtils
import com.oplus.gallery.photo_page.ui.section.castingsection.PhotoCastingSection
import com.oplus.gallery.photo_page.ui.section.castingsection.overlay.PhotoCastingOverlay
import com.oplus.gallery.photo_page.viewmodel.dataloading.getPhotoViewDataSet
import com.oplus.gallery.photo_page.viewmodel.outputmanager.PhotoPageCastingManager

class CastingVideoStateObserver(
    private val overlay: PhotoCastingOverlay,
    private val slotIndex: Int,
    private val section: PhotoCastingSection,
    private val castingManager: PhotoPageCastingManager,
) : Observer<Boolean> {
    override fun onChanged(isCasting: Boolean) {
        // A live index from slotGetter wins over the slot given at construction, which is only the
        // fallback when slotGetter is null or returns null.
        val index = overlay.slotGetter?.invoke() ?: slotIndex
        // The safe-call chain passes null to isVideo when the data set or the item at index is
        // missing.
        overlay.isVideo = MimeTypeUtils.isVideo(section.viewModel.dataLoading.getPhotoViewDataSet()?.get(index)?.mimeType)
        // The && short-circuits, so castingManager is only asked about items already found to be
        // videos.
        overlay.isVideoCouldBeCasting = overlay.isVideo && castingManager.isItemCouldBeCast(index)
    }
}
