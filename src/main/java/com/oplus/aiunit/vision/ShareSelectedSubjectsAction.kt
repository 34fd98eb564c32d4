/*
 * Forwards a frame extractor to the view model's share notification, together with all subject
 * indexes selected in the section's lift-and-shift effect.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photo_page.ui.section.liftandshift.PhotoLnSSection
import com.oplus.gallery.photo_page.viewmodel.liftandshift.LnsFrameExtractor

/**
 * Action to share selected subjects
 */
class ShareSelectedSubjectsAction(
    private val section: PhotoLnSSection
) : (LnsFrameExtractor) -> Unit {

    /**
     * The indexes are read at invoke time, not when the action is created.
     */
    override fun invoke(it: LnsFrameExtractor) {
        section.viewModel.lnS.notifyShareSelectedSubjects(
            it,
            section.liftAndShiftEffect.allSelectedSubIndexes
        )
    }
}
