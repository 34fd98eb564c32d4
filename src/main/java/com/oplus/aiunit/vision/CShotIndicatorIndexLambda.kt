/*
 * Sets the page-management view model's current item to a given index, with negatives clamped to
 * zero, either after a 300 ms post or at once.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.cshot_page.ui.section.cshotindicatorsection.CShotIndicatorSection
import com.oplus.gallery.cshot_page.viewmodel.pagemanagement.CShotPageManagementViewModel

internal class CShotIndicatorIndexLambda(
    private val section: CShotIndicatorSection
) : Function1<Int?, Unit> {
    override fun invoke(currentIndex: Int?) {
        // If the indicator is null, nothing is posted and the current item stays unchanged.
        section.indicator?.postDelayed({
            val pageManagementViewModel = section.viewModel.pageManagement
            // A null index throws here; for example -1 becomes 0 while 4 stays 4.
            val targetIndex = if (currentIndex!! < 0) 0 else currentIndex
            pageManagementViewModel.currentItem = targetIndex
        }, 300L)
    }

    companion object {
        @JvmStatic
        fun dispatchPageIndex(section: CShotIndicatorSection, currentIndex: Int?) {
            val pageManagementViewModel: CShotPageManagementViewModel = section.viewModel.pageManagement
            val targetIndex = if (currentIndex!! < 0) 0 else currentIndex
            pageManagementViewModel.currentItem = targetIndex
        }
    }
}
