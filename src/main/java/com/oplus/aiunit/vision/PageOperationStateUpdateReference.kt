/*
 * Wraps the section's updatePhotoPageOperationState method as a function value, so each
 * PageOperationState it receives is passed straight to that section.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photo_page.ui.section.photopagersection.PhotoPagerSection
import com.oplus.gallery.photo_page.viewmodel.pagemanagement.PageOperationState

class PageOperationStateUpdateReference(private val receiver: PhotoPagerSection) : (PageOperationState) -> Unit {
    override fun invoke(p0: PageOperationState) {
        receiver.updatePhotoPageOperationState(p0)
    }
}
