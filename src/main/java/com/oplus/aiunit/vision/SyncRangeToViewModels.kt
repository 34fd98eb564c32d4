package com.oplus.aiunit.vision

import com.oplus.gallery.slidingshow_page.viewmodel.SlidingShowViewModel
import com.oplus.gallery.standard_lib.baselist.viewmodel.Range

/**Pushes a new range to the indicator and photo pager view models.*/
class SyncRangeToViewModels(private val model: SlidingShowViewModel) : (Range) -> Unit {
    override operator fun invoke(newRange: Range) {
        model.indicatorViewModel.viewDataRange = newRange.toIntRange()
        // Both view models get the same range so the indicator and pager stay in step.
        model.photoPagerViewModel.viewDataRange = newRange.toIntRange()
    }
}
