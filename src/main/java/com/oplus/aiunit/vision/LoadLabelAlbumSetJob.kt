/*
 * Runs as a coroutine job that loads the label album set through ExplorerViewModel.loadAlbumSet
 * and feeds the results into the view model's label binding data. The count callback posts the
 * total count. The per-item callback tags the item's model type and, for indices below appUiWidth,
 * republishes the whole labelViewDataArray as binding data. The reload callback clears cached
 * array slots from a given index.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.explorepage.ExplorerViewModel
import com.oplus.gallery.explorepage.bindingdata.AlbumBindingData
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.systemcore.LocaleUtils
import kotlinx.coroutines.CoroutineScope
import java.util.Arrays

internal class LoadLabelAlbumSetJob(
    private val viewModel: ExplorerViewModel,
    private val entrance: String
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        ExplorerViewModel.loadAlbumSet(
            viewModel,
            "/Label/LabelAlbumSet",
            entrance,
            maxReloadCount = 3,
            viewDataArray = viewModel.labelViewDataArray,
            onGetCount = { count ->
                GLog.d("ExplorerViewModel", "loadLabelData: count: $count")
                viewModel.getLabelBindingData().count.postValue(count)
            },
            onViewData = { index, albumViewData ->
                albumViewData?.modelType = "/Lable/LabelAlbum"
                if (index < viewModel.appUiWidth) {
                    // Posts a snapshot of every non-null entry, not just the changed one, so
                    // observers always receive the full list. Indices at or beyond appUiWidth
                    // trigger no post. Each total count is formatted for the current locale.
                    viewModel.getLabelBindingData().datas.postValue(
                        viewModel.labelViewDataArray.filterNotNull().map { albumViewData ->
                            AlbumBindingData(
                                albumViewData.thumbnail?.content,
                                albumViewData.subTitle,
                                LocaleUtils.getLocaleFormattedNumber(albumViewData.totalCount)
                            )
                        }
                    )
                }
            },
            onReload = { fromIndex ->
                if (fromIndex < 3) {
                    // Nulls slots from fromIndex up to, but not including, 3, the same bound as
                    // maxReloadCount. For example, fromIndex 1 clears slots 1 and 2, and a
                    // fromIndex of 3 or more clears nothing.
                    Arrays.fill(
                        viewModel.labelViewDataArray,
                        fromIndex,
                        3,
                        null
                    )
                }
            }
        )
    }
}
