package com.oplus.aiunit.vision

import com.oplus.gallery.explorepage.ExplorerViewModel
import com.oplus.gallery.foundation.util.systemcore.LocaleUtils
import java.util.Arrays

/**
 * Loads the location album set into four slots and publishes its count as a locale-formatted
 * subtitle.
 */
class LoadLocationAlbumCoroutine(private val viewModel: ExplorerViewModel, private val entrance: String) {

    suspend operator fun invoke() {
        // The third argument keeps its default value.
        viewModel.loadAlbumSet(
            "/Location/LocationAlbumSet",
            entrance,
            slotsCount = 4,
            viewDataArray = viewModel.locationViewDataArray,
            onCountUpdated = {
                viewModel.locationBindingData.subTitle.postValue(LocaleUtils.getLocaleFormattedNumber(it))
            },
            onCoverUpdated = { _, _ ->
                viewModel.updateLocationCover()
            },
            onLoadFinished = { validCount ->
                if (validCount < 4) {
                    // Clears the slots left unused by this load, so old entries do not remain. For
                    // example, validCount 2 nulls indices 2 and 3.
                    Arrays.fill(viewModel.locationViewDataArray, validCount, 4, null)
                }
            }
        )
    }
}
