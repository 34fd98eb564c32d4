/*
 * Applies reload results from the paging manager's flow to the manager's in-memory item list,
 * content range, version and count. collect() suspends for as long as the flow runs and hands
 * every emission to the nested collector. The collector rebuilds the list from the prefix inserts,
 * a kept slice of the old list and the suffix inserts, then reports count changes.
 */
package com.oplus.gallery.slidingshow_page.viewmodel

import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.slidingshow_page.viewmodel.SlidingShowPagingManager.ReloadResult

import kotlinx.coroutines.flow.FlowCollector

internal class ReloadCollectorCoroutine(
    private val manager: SlidingShowPagingManager
) {
    suspend fun collect() {
        manager.reloadFlow.collect(ReloadResultCollector(manager))
    }

    private class ReloadResultCollector(private val manager: SlidingShowPagingManager) :
        FlowCollector<ReloadResult> {
        override suspend fun emit(value: ReloadResult) {
            // When reloadInfo is null the list, range and version stay unchanged, and only the
            // count check below runs.
            value.reloadInfo?.let { reloadInfo ->
                manager.items = ArrayList<MediaItem>().apply {
                    addAll(reloadInfo.insertToFirst)
                    // subList's end is exclusive, so end + 1 keeps validRange.end itself;
                    // validRange 2..5 keeps old indices 2 to 5, four items. maxOf clamps negative
                    // bounds, so start -1 and end -1 give an empty slice.
                    addAll(
                        manager.items.subList(
                            maxOf(0, reloadInfo.validRange.start),
                            maxOf(0, reloadInfo.validRange.end + 1)
                        )
                    )
                    addAll(reloadInfo.insertToLast)
                }

                manager.contentRange = reloadInfo.newRange
                manager.currentVersion = value.version
            }
            run {
                // onCountChanged fires whenever the count differs from totalCount.
                if (manager.totalCount != value.count) {
                    // The callback runs before totalCount is assigned, so manager.totalCount still
                    // holds the previous total while onCountChanged executes.
                    manager.onCountChanged(value.count)
                    manager.totalCount = value.count
                }
            }
        }
    }
}
