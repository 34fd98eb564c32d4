package com.oplus.aiunit.vision

import com.oplus.gallery.cast_page.ui.PresentationContentView
import com.oplus.gallery.cast_page.viewmodel.PresentationContentViewModel

/**
 * Observer of the presentation's diffed data set: hands each new set to the pager.
 */
class PresentationDataSetConsumer(
    private val view: PresentationContentView
) : (PresentationContentViewModel.DiffedViewDataSet?) -> Unit {
    override fun invoke(dataSet: PresentationContentViewModel.DiffedViewDataSet?) {
        // A null set carries nothing to apply.
        if (dataSet != null) {
            view.updatePhotoPagerDataSet(dataSet)
        }
    }
}
