/*
 * Reacts to slot rendering status changes for one of two photo sections chosen by type: 0 casts
 * section to a lift-and-shift section, and any other value casts it to an Olive section. Both
 * branches key off whether the new status contains ContentReady.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photo_page.ui.AbstractPhotoSection
import com.oplus.gallery.photo_page.ui.section.liftandshift.PhotoLnSSection
import com.oplus.gallery.photo_page.ui.section.olive.PhotoOliveSection
import com.oplus.gallery.photo_page.viewmodel.pagemanagement.PhotoPageManagementViewModel
import com.oplus.gallery.photopager.PhotoSlot

class SectionRenderingListener(private val section: AbstractPhotoSection, val type: Int) : PhotoSlot.RenderingStatusListener {
    override fun onRenderingStatusChanged(
        index: Int,
        data: Any?,
        oldStatus: PhotoSlot.RenderingStatus,
        newStatus: PhotoSlot.RenderingStatus
    ) {
        when (this.type) {
            0 -> {
                val photoLnSSection = this.section as PhotoLnSSection
                // Ignored unless the slot is the focused one and a drag is in progress; a null
                // isDragging value counts as not dragging.
                if (index != photoLnSSection.currentFocus || photoLnSSection.viewModel.lnS.isDragging.value != true) {
                    return
                }
                val contains = newStatus.contains(PhotoSlot.RenderingStatus.ContentReady)
                GLog.d("PhotoLnSSection") { "onRenderingStatusChanged, contentReady=$contains" }
                // False is passed on too, so the section also learns when content stops being
                // ready during the drag.
                photoLnSSection.onContentReady(contains)
            }
            else -> {
                val photoOliveSection = this.section as PhotoOliveSection
                val contains = newStatus.contains(PhotoSlot.RenderingStatus.ContentReady)
                val value: PhotoPageManagementViewModel.PageTransitionState? =
                    photoOliveSection.viewModel.pageManagement.photoPageTransitionState.value
                // A null transition state counts as not presented.
                val isPresented = value != null && value.isPresented
                if (contains && isPresented) {
                    // The slot's presentation is redrawn only when content is ready while the page
                    // is presented; a null pagerSection skips it.
                    photoOliveSection.pagerSection()?.invokeSlotRenderer(index) { slotRenderer ->
                        slotRenderer.presentation.invalidate()
                    }
                }
            }
        }
    }
}
