/*
 * Hides the photo tag view whenever a transition arrives while the details section is exiting; the
 * transition state itself is never read.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photo_page.ui.section.detailsInfo.PhotoDetailsInfoSection
import com.oplus.gallery.photo_page.viewmodel.pagemanagement.PhotoPageManagementViewModel

class PageTransitionObserver(val photoDetailsInfoSection: PhotoDetailsInfoSection) : Function1<PhotoPageManagementViewModel.PageTransitionState, Unit> {
    override fun invoke(param: PhotoPageManagementViewModel.PageTransitionState) {
        if (this.photoDetailsInfoSection.isPageExiting) {
            val view = this.photoDetailsInfoSection.mPhotoTagView
            if (view != null) {
                this.photoDetailsInfoSection.cleanTagAnimation(view)
            }
            // The view is read again after cleanTagAnimation, so alpha is set on whatever
            // mPhotoTagView holds then, and a null view is skipped.
            val view2 = this.photoDetailsInfoSection.mPhotoTagView
            if (view2 != null) {
                view2.alpha = 0f
            }
        }
    }
}
