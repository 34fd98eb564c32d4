/*
 * Builds, on demand, a debug message about first-frame rendering: the pager section's current
 * focus, the focused slot's rendering status, and the old and new first-frame statuses.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photo_page.ui.section.photopagersection.PhotoPagerSection
import com.oplus.gallery.photo_page.viewmodel.pagemanagement.PhotoPageManagementViewModel
import com.oplus.gallery.photopager.PhotoSlot

class FirstFrameRenderingLog(
    private val section: PhotoPagerSection,
    private val focusSlotRenderingStatus: PhotoSlot.RenderingStatus,
    private val oldRenderingStatus: PhotoPageManagementViewModel.FirstFrameRenderingStatus,
    private val newRenderingStatus: PhotoPageManagementViewModel.FirstFrameRenderingStatus,
) : () -> String? {
    /**
     * The three statuses are fixed at construction, but currentFocus is read from the section only
     * when the message is built, so it can differ from the focus at creation time.
     */
    override fun invoke(): String? =
        LogMessageBuilder.newLogBuilder("[notifyFirstFrameRenderedIfNeeded] currentFocus=")
            .append(section.currentFocus)
            .append(", focusSlotRenderingStatus=")
            .append(focusSlotRenderingStatus)
            .append(", oldRenderingStatus=")
            .append(oldRenderingStatus)
            .append(", newRenderingStatus=")
            .append(newRenderingStatus)
            .append(", ")
            .toString()
}
