/*
 * Loads the location album set through ExplorerViewModel.loadAlbumSet, filling the view model's
 * location view data array with up to four entries. The callbacks post the formatted album count
 * as the subtitle, refresh the location cover when view data arrives, and clear stale slots after
 * a reload.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.explorepage.ExplorerViewModel
import com.oplus.gallery.foundation.util.systemcore.LocaleUtils
import java.util.Arrays

class LoadLocationAlbumCoroutine(private val viewModel: ExplorerViewModel, private val entrance: String) {

    suspend operator fun invoke() {
        // The third argument keeps its default value.
        ExplorerViewModel.loadAlbumSet(
            viewModel,
            "/Location/LocationAlbumSet",
            entrance,
            maxReloadCount = 4,
            viewDataArray = viewModel.locationViewDataArray,
            onGetCount = {
                viewModel.locationBindingData.subTitle.postValue(LocaleUtils.getLocaleFormattedNumber(it))
            },
            onViewData = { _, _ ->
                viewModel.updateLocationCover()
            },
            onReload = { validCount ->
                if (validCount < 4) {
                    // Nulls slots from validCount up to index 3; for example, a validCount of 1
                    // clears indices 1, 2 and 3 so older covers are not shown.
                    Arrays.fill(viewModel.locationViewDataArray, validCount, 4, null)
                }
            }
        )
    }
}
