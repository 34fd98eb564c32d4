package com.oplus.aiunit.vision

import com.oplus.gallery.cshot_page.viewmodel.menucontrol.CShotMenuControlViewModel

/**
 * Ignores the size it receives and refreshes the title from the page's current selected count,
 * using 0 when that count is null.
 */
class SelectedCountListener(private val viewModel: CShotMenuControlViewModel) : Function1<Int?, Unit> {
    override fun invoke(size: Int?) {
        viewModel.updateTitle(viewModel.pageViewModel.pageManagement.selectedItemsCount.value ?: 0)
    }
}
