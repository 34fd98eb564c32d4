/*
 * Forwards a frame extractor to the lift-and-shift view model with every subject index currently
 * selected in the section's effect, so those subjects get copied.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photo_page.ui.section.liftandshift.PhotoLnSSection
import com.oplus.gallery.photo_page.viewmodel.liftandshift.LnsFrameExtractor

class CopySelectedSubjectsCallback(private val section: PhotoLnSSection) : Function1<LnsFrameExtractor, Unit> {

    override fun invoke(extractor: LnsFrameExtractor) {
        section.viewModel.lnS.notifyCopySelectedSubjects(extractor, section.liftAndShiftEffect.allSelectedSubIndexes)
    }
}
