/*
 * Relays each pager slot's rendering-status change to page management. For the focused slot it
 * also feeds the page debugger and the first-frame notifier, and checks a pending special
 * thumbnail requester. Once that slot's item matches the requester's media id and reaches
 * ContentReady, the requester is cleared so it is consumed once.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.arch.sectionpage.ISectionPage
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photo_page.ui.section.photopagersection.PhotoPagerSection
import com.oplus.gallery.photo_page.viewmodel.PhotoViewModel
import com.oplus.gallery.photo_page.viewmodel.dataloading.getPhotoViewDataSet
import com.oplus.gallery.photopager.PhotoSlot

private const val TAG = "PhotoPagerSection"

/**
 * Forwards the rendering status changes of the pager slots to the page management.
 */
class PhotoPagerRenderingStatusListener(
    private val sectionPage: ISectionPage<*, *>,
    private val pagerSection: PhotoPagerSection,
) : PhotoSlot.RenderingStatusListener {

    override fun onRenderingStatusChanged(
        position: Int,
        payload: Any?,
        oldStatus: PhotoSlot.RenderingStatus,
        newStatus: PhotoSlot.RenderingStatus,
    ) {
        GLog.d(TAG) { "[onRenderingStatusChanged] position = $position, oldStatus = $oldStatus, newStatus = $newStatus" }
        (sectionPage.pageViewModel as PhotoViewModel).pageManagement.notifyRenderingStatusChange(
            position,
            payload,
            oldStatus,
            newStatus,
        )
        // Negative positions and unfocused slots stop after the general notification; only the
        // slot at currentFocus drives debugger tracing, first-frame reporting and requester
        // clearing.
        if (position >= 0 && position == pagerSection.currentFocus) {
            (sectionPage.pageViewModel as PhotoViewModel).pageManagement.photoPageDebugger.notifyRenderingStatusChange(
                newStatus
            )
            (sectionPage.pageViewModel as PhotoViewModel).pageManagement.photoPageDebugger.tracePictureCompletedIfNeeded(
                position,
                oldStatus,
                newStatus,
            )
            pagerSection.notifyFirstFrameRenderingStatusIfNeeded(newStatus)

            // Clear requester after thumbnail rendering completed
            val requester = pagerSection.viewModel.contentLoading.specialThumbnailLoadRequester
            // With no requester pending, the data set is not looked up at all.
            if (requester != null) {
                val dataSet = pagerSection.viewModel.dataLoading.getPhotoViewDataSet()
                // The data set may be absent or have no entry at this position; either case logs
                // an error and leaves the requester set.
                val itemViewData = dataSet?.get(position)
                if (itemViewData != null) {
                    GLog.d(
                        TAG,
                        msgBlock = SpecialThumbnailLoadLogMessage(itemViewData, requester, newStatus),
                    )
                    // Both checks must pass: ContentReady for another item, or a not-ready status
                    // for the requested one, keeps the requester pending for a later change.
                    if (itemViewData.mediaId == requester.mediaId && newStatus.contains(PhotoSlot.RenderingStatus.ContentReady)) {
                        GLog.d(TAG, msgBlock = ConsumedRequesterLogMessage)
                        pagerSection.viewModel.contentLoading.updateSpecialThumbnailLoadRequester(null)
                    }
                } else {
                    GLog.e(TAG, msgBlock = SpecialThumbnailRequesterNullLog)
                }
            }
        }
    }
}
