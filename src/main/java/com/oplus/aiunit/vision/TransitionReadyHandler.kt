/*
 * Reacts to transition preview data by asking the section to start its enter transition. The data
 * itself is ignored, and launchEnterTransitionIfReady decides whether the transition actually
 * starts.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photo_page.ui.section.pagecontainer.PhotoContainerSection
import com.oplus.gallery.photo_page.viewmodel.pagemanagement.TransitionPreviewData

class TransitionReadyHandler(private val section: PhotoContainerSection) :
    (TransitionPreviewData) -> Unit {

    override fun invoke(data: TransitionPreviewData) {
        section.launchEnterTransitionIfReady()
    }
}
