/*
 * Passes a focus hint diff to the presentation view's selection update. A null diff is ignored, so
 * the view's selection is left as it was.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.cast_page.ui.PresentationContentView
import com.oplus.gallery.cast_page.viewmodel.PresentationContentViewModel

internal class FocusHintDiffConsumer(private val owner: PresentationContentView) :
    (PresentationContentViewModel.FocusHintDiff?) -> Unit {
    override fun invoke(diff: PresentationContentViewModel.FocusHintDiff?) {
        diff?.let { owner.updateSelection(it) }
    }
}
