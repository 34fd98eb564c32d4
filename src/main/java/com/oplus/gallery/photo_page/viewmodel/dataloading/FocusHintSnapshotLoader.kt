/*
 * Builds a one-item snapshot for the photo page when the load key asks for a focus hint, taking
 * the hint path from key.id and locating that item in the view model's data session. The index
 * comes from a traced FocusHintSessionIndexLookup. The item's view data is first built from the
 * path and index alone; if that yields null, it is built from a one-item session read at that
 * index instead, and in the first case getMediaItem supplies the media item. A traced
 * FocusHintItemIndexLookup must then return true before the view model's focusId is set and the
 * snapshot is built. Each failed step writes its own log line under the PhotoDataLoadingViewModel
 * tag and yields null, so the caller gets either a validated snapshot or nothing.
 */
package com.oplus.gallery.photo_page.viewmodel.dataloading

import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.foundation.gallerypaging.bean.DataSnapshot
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GTrace
import com.oplus.gallery.photo_page.viewmodel.dataloading.PhotoDataLoadingViewModel.PhotoPagingLoadKey
import com.oplus.gallery.photo_page.viewmodel.dataloading.PhotoDataLoadingViewModel.PhotoPagingSource

/**
 * Loads a single focus-hint snapshot for [PhotoPagingSource] and resolves the target index from the data session.
 * The returned snapshot is only non-null when the focus hint key can be resolved to a valid media item.
 * pagingSource paging source that owns the current view model for focus resolution.
 * key paging load key describing the target reload scenario.
 */
internal class FocusHintSnapshotLoader(
    private val pagingSource: PhotoPagingSource,
    private val key: PhotoPagingLoadKey,
) : () -> DataSnapshot<PhotoItemViewData>? {

    /**
     * Builds the focus-hint snapshot using session lookup, index resolution, and snapshot validation.
     */
    override fun invoke(): DataSnapshot<PhotoItemViewData>? {
        // Stays null on every path that does not reach the final success branch, so the single
        // return at the end also covers a failed validation without needing an early return there.
        var restoredSnapshot: DataSnapshot<PhotoItemViewData>? = null
        // Any other reload type skips the whole lookup and returns null without logging.
        if (key.reloadType == DataLoadingDecider.ReloadType.CreateFocusHint) {
            val hintPath = key.id
            // An empty hint path is rejected before the session is read, so no index lookup runs
            // for it.
            if (hintPath.isEmpty()) {
                GLog.i("PhotoDataLoadingViewModel") { FocusHintEmptyPathLog(key)() }
            } else {
                val session = pagingSource.viewModel.dataSession
                // A missing or closed session leaves nothing to read from, so both cases only log
                // and fall through to the null result.
                if (session == null) {
                    GLog.i("PhotoDataLoadingViewModel") { FocusHintSessionNullLog(key, hintPath)() }
                } else if (session.isClosed) {
                    GLog.i("PhotoDataLoadingViewModel") { FocusHintSessionClosedLog(key, hintPath, session)() }
                } else {
                    val targetPath = Path.fromString(hintPath)
                    val foundIndex = GTrace.trace(
                        "PhotoDataLoadingViewModel.session.findIndex",
                        FocusHintSessionIndexLookup(
                            session,
                            targetPath,
                            key,
                            pagingSource.viewModel
                        )
                    )
                    // Tries to build view data from the path and index alone; a null result sends
                    // the code to a one-item session read at the same index.
                    val focusHintViewData = PhotoItemViewData.fromPathLoaded(hintPath, foundIndex)
                    val cachedViewData: PhotoItemViewData?
                    val resolvedMediaItem: MediaItem?
                    if (focusHintViewData == null) {
                        GLog.i("PhotoDataLoadingViewModel") { FocusHintSessionLoadLog(key, hintPath)() }
                        // Reads a window of one item starting at foundIndex, and the item is then
                        // fetched with that same index rather than with 0.
                        val dataSnapshot = session.getData(foundIndex, 1, pagingSource.viewModel.loadOptions)
                        val loadedItem = dataSnapshot.get(foundIndex)
                        if (loadedItem == null) {
                            GLog.i("PhotoDataLoadingViewModel") {
                                FocusHintMediaItemNullLog(
                                    key,
                                    targetPath,
                                    foundIndex,
                                    dataSnapshot,
                                    session
                                )()
                            }
                            // Returns at once because there is no media item to build view data
                            // from or to validate.
                            return null
                        }
                        resolvedMediaItem = loadedItem
                        val fallbackViewData = PhotoItemViewData.fromMediaItemLoaded(loadedItem, foundIndex)
                        if (fallbackViewData == null) {
                            GLog.i("PhotoDataLoadingViewModel") {
                                FocusHintItemViewNullLog(
                                    key,
                                    loadedItem,
                                    targetPath,
                                    foundIndex,
                                    dataSnapshot,
                                    session
                                )()
                            }
                            return null
                        }
                        cachedViewData = fallbackViewData
                    } else {
                        GLog.i("PhotoDataLoadingViewModel") { FocusHintPathLoadLog(key, hintPath)() }
                        // When the path alone produced view data, the media item still has to come
                        // from the view model, because the validation step below takes it as
                        // input.
                        resolvedMediaItem = pagingSource.viewModel.getMediaItem(focusHintViewData)
                        if (resolvedMediaItem == null) {
                            GLog.i("PhotoDataLoadingViewModel") {
                                FocusHintMediaItemMissingLog(key, targetPath, foundIndex, focusHintViewData, session)()
                            }
                            return null
                        }
                        cachedViewData = focusHintViewData
                    }
                    // Applied to whichever view data was chosen, before validation and before that
                    // view data goes into the snapshot.
                    cachedViewData.correctIsCShotBeingTaken()
                    // Both branches reach here with non-null cachedViewData and resolvedMediaItem,
                    // and only a true result from this traced check lets the focus id change.
                    if (!GTrace.trace<Boolean>(
                            "PhotoDataLoadingViewModel.checkFocusHintAndSnapshotValid",
                            FocusHintItemIndexLookup(
                                pagingSource,
                                hintPath,
                                foundIndex,
                                resolvedMediaItem
                            )
                        )
                    ) {
                        GLog.i("PhotoDataLoadingViewModel") {
                            FocusHintDataInvalidLogMessage(key, hintPath, cachedViewData, resolvedMediaItem)()
                        }
                    } else {
                        GLog.i("PhotoDataLoadingViewModel") { FocusHintUpdateLog(hintPath, key)() }
                        // Shared focus state on the view model is written only after validation
                        // succeeds, so a rejected hint leaves the previous focusId in place.
                        pagingSource.viewModel.focusId = hintPath
                        // The total is the larger of the session count and foundIndex + 1, so the
                        // single loaded index always falls inside it; for example, a session count
                        // of 3 with foundIndex 7 gives a total of 8 and a range of 7..7.
                        restoredSnapshot = DataSnapshot(
                            cachedViewData.version,
                            maxOf(session.detail.totalCount, foundIndex + 1),
                            foundIndex..foundIndex,
                            listOf(cachedViewData)
                        )
                    }
                }
            }
        }
        return restoredSnapshot
    }
}
