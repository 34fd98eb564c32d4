/*
 * Given a frame extractor, asks the lift-and-shift view model of the section to save the selected
 * subjects, passing all sub-indexes currently selected in the section's effect.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photo_page.ui.section.liftandshift.PhotoLnSSection
import com.oplus.gallery.photo_page.viewmodel.liftandshift.LnsFrameExtractor

class SaveSelectedSubjectsHandler(private val section: PhotoLnSSection) :
    (LnsFrameExtractor) -> Unit {
    override fun invoke(extractor: LnsFrameExtractor) {
        section.viewModel.lnS.notifySaveSelectedSubjects(
            extractor,
            section.liftAndShiftEffect.allSelectedSubIndexes
        )
    }
}
