/*
 * Responds to a section's loading flag. It shows or hides the loading view and attaches or
 * detaches the progress content at the End direction.
 */
package com.oplus.aiunit.vision

import android.view.View
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photo_page.ui.section.photofunctional.PhotoFunctionalSection
import com.oplus.gallery.photo_page.ui.section.photofunctional.photofunctionalarea.PhotoFunctionalDirection

class LoadingStatusAction(
    private val section: PhotoFunctionalSection
) : (Boolean?) -> Unit {
    override fun invoke(dataIsLoading: Boolean?) {
        // Only true counts as loading; false and null both take the hiding branch.
        if (dataIsLoading == true) {
            section.progressContent?.let {
                // Without progress content, the loading view is still shown and nothing is added.
                section.addFunctionalContent(PhotoFunctionalDirection.End.INSTANCE, it)
            }
            section.loadingView?.visibility = View.VISIBLE
            GLog.d("PhotoFunctionalSection", 3, LoadingVisibleLogMessage)
        } else {
            section.loadingView?.visibility = View.GONE
            section.progressContent?.let {
                // The removal is guarded by hasFunctionalContent, so a false or null before any
                // loading, or a repeated one, does not try to remove absent content.
                if (section.hasFunctionalContent(PhotoFunctionalDirection.End.INSTANCE, it)) {
                    section.removeFunctionalContent(PhotoFunctionalDirection.End.INSTANCE, it)
                }
            }
            GLog.d("PhotoFunctionalSection", 3, LoadingGoneLogMessage)
        }
    }

    /**
     * These stateless singletons are given to GLog as message suppliers instead of built strings,
     * one for each branch.
     */
    object LoadingVisibleLogMessage : () -> String {
        override fun invoke(): String = "updateCurrentLoadingStatus, loadingView visible"
    }

    object LoadingGoneLogMessage : () -> String {
        override fun invoke(): String = "updateCurrentLoadingStatus, loadingView gone"
    }
}
