/*
 * Suspends while collecting the page's distinct focus view data, passing each non-null value to a
 * FocusViewDataCollector for the menu view model.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.util.ext.collectNotNull
import com.oplus.gallery.photo_page.viewmodel.dataloading.diffedFocusViewDataDistinctUi
import com.oplus.gallery.photo_page.viewmodel.menucontrol.PhotoMenuControlViewModel

class CollectFocusViewDataCoroutine(private val viewModel: PhotoMenuControlViewModel) {

    suspend operator fun invoke() {
        viewModel.pageViewModel.dataLoading.diffedFocusViewDataDistinctUi.collectNotNull(
            FocusViewDataCollector(viewModel)
        )
    }
}
