/*
 * Restores the focused item for a focus-hint reload by reading the single item at key.index from
 * the view model's data session and checking it against key.id. key.id is compared with the path
 * of the item's original item, obtained through toOriginalItem, not with the item's own path. The
 * paging source's hasMatchingIndex must also accept the item at that slot. When every check
 * passes, focusId is set to the loaded item's own path and a one-item snapshot is returned; each
 * failed check logs its cause under the PhotoDataLoadingViewModel tag and leaves the result null.
 */
package com.oplus.gallery.photo_page.viewmodel.dataloading

import com.oplus.gallery.business_lib.model.data.base.item.toOriginalItem
import com.oplus.gallery.foundation.gallerypaging.bean.DataSnapshot
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photo_page.viewmodel.dataloading.PhotoDataLoadingViewModel.PhotoPagingLoadKey
import com.oplus.gallery.photo_page.viewmodel.dataloading.PhotoDataLoadingViewModel.PhotoPagingSource
import kotlin.math.max

/**
 * Loads the focus hint media item from a data session when available.
 * pagingSource paging source that owns the current view model for focus resolution.
 * key paging load key describing the target reload scenario.
 */
internal class MediaItemFocusHintLoader(
    private val pagingSource: PhotoPagingSource,
    private val key: PhotoPagingLoadKey,
) : () -> DataSnapshot<PhotoItemViewData>? {

    /**
     * Resolves the media item for the requested focus slot and updates the focus id when valid.
     */
    override fun invoke(): DataSnapshot<PhotoItemViewData>? {
        var restoredSnapshot: DataSnapshot<PhotoItemViewData>? = null
        // Only focus-hint reloads do any work; other reload types return null without logging.
        if (key.reloadType == DataLoadingDecider.ReloadType.CreateFocusHint) {
            val session = pagingSource.viewModel.dataSession
            if (session == null) {
                GLog.i("PhotoDataLoadingViewModel") { FocusHintNullSessionLog(key)() }
            } else if (session.isClosed) {
                GLog.i("PhotoDataLoadingViewModel") { FocusHintTransformClosedSessionLogMessage(key, session)() }
            } else {
                // The slot serves as the read start, the lookup index and the snapshot range, so
                // the restored item keeps the same position it was requested at.
                val focusSlot = key.index
                val originPath = key.id
                if (originPath.isEmpty()) {
                    GLog.i("PhotoDataLoadingViewModel") { FocusHintPathEmptyLog(key)() }
                } else {
                    // Reads a one-item window at focusSlot and fetches that item with the same
                    // index.
                    val mediaItem =
                        session.getData(focusSlot, 1, pagingSource.viewModel.loadOptions).get(focusSlot)
                    if (mediaItem == null) {
                        GLog.i("PhotoDataLoadingViewModel") { FocusHintMissingItemLogMessage(key)() }
                    } else {
                        // An item with no original item cannot be compared with originPath, so it
                        // is rejected here.
                        val originItem = mediaItem.toOriginalItem()
                        // The requested path must equal the original item's path as a string,
                        // while the loaded item's own path is allowed to differ from it.
                        if (originItem == null) {
                            GLog.i("PhotoDataLoadingViewModel") { FocusHintOriginItemLogMessage(key, mediaItem)() }
                        } else if (originItem.path.toString() != originPath) {
                            GLog.i("PhotoDataLoadingViewModel") {
                                FocusHintOriginPathMismatchLog(key, originPath, originItem, mediaItem)()
                            }
                        } else {
                            // The item's own path, not originPath, is what gets matched by
                            // hasMatchingIndex and stored as focusId.
                            val itemPath = mediaItem.path.toString()
                            val restoredItemViewData = PhotoItemViewData.fromMediaItemLoaded(mediaItem, focusSlot)
                            // Null view data, or a false result from hasMatchingIndex, leaves the
                            // result null; hasMatchingIndex receives the item in a one-element
                            // list together with a MediaItemPathMatcher built for itemPath.
                            if (restoredItemViewData == null) {
                                GLog.i("PhotoDataLoadingViewModel") { FocusHintTransformNullItemLog(key, mediaItem)() }
                            } else if (!pagingSource.hasMatchingIndex(
                                    itemPath,
                                    focusSlot,
                                    listOf(mediaItem),
                                    MediaItemPathMatcher(itemPath)
                                )
                            ) {
                                GLog.i("PhotoDataLoadingViewModel") {
                                    FocusHintDataInvalidLog(key, itemPath, originPath, mediaItem, originItem)()
                                }
                            } else {
                                GLog.i("PhotoDataLoadingViewModel") { FocusHintTransformPathUpdateLog(itemPath, key)() }
                                // Focus state on the shared view model changes only here, after
                                // every check has passed.
                                pagingSource.viewModel.focusId = itemPath
                                // The total is max(session count, focusSlot + 1): a session count
                                // of 10 with focusSlot 3 gives 10 and a range of 3..3, while a
                                // count of 2 gives 4.
                                restoredSnapshot = DataSnapshot(
                                    restoredItemViewData.version, max(session.detail.totalCount, focusSlot + 1),
                                    focusSlot..focusSlot, listOf(restoredItemViewData)
                                )
                            }
                        }
                    }
                }
            }
        }
        // Null unless the final success branch ran.
        return restoredSnapshot
    }
}
