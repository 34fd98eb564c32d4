/*
 * Adapts the model's diffed view data set into a function that takes an index and returns nullable
 * view data.
 */
package com.oplus.gallery.cast_page.viewmodel

class GetViewDataAtIndex(
    private val model: PresentationContentViewModel,
) : ((Int) -> PresentationContentViewModel.PhotoItemViewData?) {
    override fun invoke(index: Int): PresentationContentViewModel.PhotoItemViewData? {
        return with(PresentationContentViewModel) { model.diffedViewDataSet[index] }
    }
}
