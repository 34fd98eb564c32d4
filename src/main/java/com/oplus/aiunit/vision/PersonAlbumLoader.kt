/*
 * Starts loading the person album set into the explorer view model's person view data array, with
 * a reload limit of 4. Three callbacks are wired in. The count is posted as a locale-formatted
 * subtitle, and each view data triggers a cover refresh. On reload, the array slots from the
 * loaded count up to index 3 are cleared.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.basebiz.uikit.AlbumViewData
import com.oplus.gallery.explorepage.ExplorerViewModel
import com.oplus.gallery.foundation.util.systemcore.LocaleUtils
import java.util.Arrays

internal class PersonAlbumLoader(private val model: ExplorerViewModel, private val entrance: String) {
    fun load() {
        ExplorerViewModel.loadAlbumSet(
            model, "/Person/ExplorePersonAlbumSet", entrance, maxReloadCount = 4, viewDataArray = model.personViewDataArray,
            onGetCount = SubtitleUpdater(model), onViewData = CoverUpdater(model), onReload = TrailingSlotClearer(model)
        )
    }

    private class SubtitleUpdater(private val model: ExplorerViewModel) : (Int) -> Unit {
        override fun invoke(count: Int) {
            // The count is formatted for the current locale before it is posted as the subtitle.
            model.personBindingData.subTitle.postValue(LocaleUtils.getLocaleFormattedNumber(count))
        }
    }

    private class CoverUpdater(private val model: ExplorerViewModel) : (Int, AlbumViewData?) -> Unit {
        override fun invoke(p1: Int, p2: AlbumViewData?) {
            // The index and view data are ignored; any item triggers a cover refresh from the
            // model.
            model.updatePersonCover()
        }
    }

    private class TrailingSlotClearer(private val model: ExplorerViewModel) : (Int) -> Unit {
        override fun invoke(count: Int) {
            // Clear the slots left over after the loaded items, up to the fourth one.
            if (count < 4) {
                // The end index is exclusive, so count 1 nulls slots 1, 2 and 3; a count of 4 or
                // more changes nothing, and a negative count would throw.
                Arrays.fill(model.personViewDataArray, count, 4, null)
            }
        }
    }
}
