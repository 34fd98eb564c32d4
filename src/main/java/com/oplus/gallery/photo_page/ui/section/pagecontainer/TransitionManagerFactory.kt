/*
 * Creates a new page transition manager on each call. The manager joins the section page to a
 * preview transition on the section's transition view, a background color transition on its page
 * container, and the section's page-constraint rect callback.
 */
package com.oplus.gallery.photo_page.ui.section.pagecontainer

import com.oplus.gallery.foundation.arch.sectionpage.ISectionPage
import com.oplus.gallery.photo_page.ui.PhotoFragment
import com.oplus.gallery.photo_page.ui.transition.BackgroundColorTransition
import com.oplus.gallery.photo_page.ui.transition.PhotoPageTransitionManager
import com.oplus.gallery.photo_page.ui.transition.PreviewTransition
import com.oplus.gallery.photo_page.viewmodel.PhotoViewModel

class TransitionManagerFactory(
    val sectionPage: ISectionPage<PhotoFragment, PhotoViewModel>,
    val section: PhotoContainerSection
) : () -> PhotoPageTransitionManager {

    override fun invoke(): PhotoPageTransitionManager {
        return PhotoPageTransitionManager(
            sectionPage,
            PreviewTransition(section.transitionView).apply {
                // The posture is read at creation time and is null when there is no brightened
                // preview transition.
                previewPosture = section.brightenPreviewTransition?.viewPosture
            },
            BackgroundColorTransition(section.pageContainer),
            section.onGetPageConstraintRect
        )
    }
}
