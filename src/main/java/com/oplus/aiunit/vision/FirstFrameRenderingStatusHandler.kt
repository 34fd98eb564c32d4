/*
 * Reacts to first-frame rendering status updates by deciding whether the pager may be swiped. It
 * logs that decision and then refreshes user input on the section.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photo_page.ui.section.photopagersection.PhotoPagerSection
import com.oplus.gallery.photo_page.viewmodel.pagemanagement.PhotoPageManagementViewModel

internal class FirstFrameRenderingStatusHandler(
    private val section: PhotoPagerSection
) : (PhotoPageManagementViewModel.FirstFrameRenderingStatus) -> Unit {

    override fun invoke(status: PhotoPageManagementViewModel.FirstFrameRenderingStatus) {
        // Swiping is allowed at once unless the section forbids it before rendering; in that case
        // it waits until the first frame is ready.
        section.renderingReadyForSwipe =
            if (section.isSwipeForbiddenWhenNotRender()) {
                section.isFirstFrameRenderingReady()
            } else {
                true
            }

        GLog.i("PhotoPagerSection") {
            "[firstFrameRenderingStatus] isRequestingSwipeableFromRenderingStatus=${section.renderingReadyForSwipe}"
        }

        // This call runs after the flag is set, so any use of the flag here sees the new value.
        section.updateUserInputEnabled()
    }
}
