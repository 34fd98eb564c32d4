/*
 * Stores each new range, converted to an IntRange, as the indicator view model's range to cache.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.slidingshow_page.viewmodel.SlidingShowViewModel
import com.oplus.gallery.standard_lib.baselist.viewmodel.Range

internal class SlidingShowRangeHandler(
    private val viewModel: SlidingShowViewModel
) : (Range) -> Unit {
    override fun invoke(newRange: Range) {
        viewModel.indicatorViewModel.shouldCachedRange = newRange.toIntRange()
    }
}
