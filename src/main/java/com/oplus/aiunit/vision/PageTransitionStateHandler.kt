/*
 * Adapts a PhotoPlaybackSection into a one-argument function. Each PageTransitionState passed to
 * invoke is forwarded unchanged to the section, which dispatches it to its UI controller.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photo_page.ui.section.playback.PhotoPlaybackSection
import com.oplus.gallery.photo_page.viewmodel.pagemanagement.PhotoPageManagementViewModel

import kotlin.jvm.internal.Lambda

class PageTransitionStateHandler(
    val section: PhotoPlaybackSection
) : Lambda<Unit>(1), Function1<PhotoPageManagementViewModel.PageTransitionState, Unit> {

    override fun invoke(state: PhotoPageManagementViewModel.PageTransitionState) {
        section.dispatchPhotoPageTransitionStateToUIController(state)
    }
}
