/*
 * When display info changes, posts a dispatch action for the mask tips section on the next
 * animation frame of the fragment's view.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.concisephotopage.ui.section.masktips.PhotoConciseMaskTipsSection
import com.oplus.gallery.photo_page.ui.PhotoFragment
import com.oplus.gallery.photo_page.viewmodel.reactivefold.PhotoReactiveFoldViewModel

class MaskTipsDisplayInfoHandler(private val section: PhotoConciseMaskTipsSection) :
    (PhotoReactiveFoldViewModel.DisplayInfo) -> Unit {
    /**
     * The display info is not used; if the fragment has no view yet, nothing is posted.
     */
    override fun invoke(displayInfo: PhotoReactiveFoldViewModel.DisplayInfo) {
        (section.sectionPage.pageInstance as PhotoFragment).view?.postOnAnimation(
            DispatchRunnable(section, 8)
        )
    }
}
