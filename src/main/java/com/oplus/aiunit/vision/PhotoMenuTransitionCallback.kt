/*
 * Observer of page transition state that invalidates the photo menu on each change, tagging the
 * request with the state's text, unless the section reports that menu inflation must be postponed.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photo_page.ui.section.photomenu.PhotoMenuSection
import com.oplus.gallery.photo_page.viewmodel.pagemanagement.PhotoPageManagementViewModel

class PhotoMenuTransitionCallback(
    private val section: PhotoMenuSection
) : (PhotoPageManagementViewModel.PageTransitionState?) -> Unit {

    override fun invoke(photoPageTransitionState: PhotoPageManagementViewModel.PageTransitionState?) {
        // While inflation is postponed, the change is only logged as a warning, and this callback
        // does not retry the invalidation.
        if (section.needPostponeMenuInflateNow()) {
            GLog.w("PhotoMenuSection", 3) {
                "[subscribeLiveDataFromViewModel] menuInflate need postpone. photoPageTransitionState.invalidateMenu cancel! "
            }
        } else {
            section.tryInvalidateMenu("photoPageTransitionState-" + photoPageTransitionState)
        }
    }
}
