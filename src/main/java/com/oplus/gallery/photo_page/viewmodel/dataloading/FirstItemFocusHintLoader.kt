package com.oplus.gallery.photo_page.viewmodel.dataloading

import com.oplus.gallery.foundation.gallerypaging.bean.DataSnapshot
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photo_page.viewmodel.dataloading.PhotoDataLoadingViewModel.PhotoPagingLoadKey
import com.oplus.gallery.photo_page.viewmodel.dataloading.PhotoDataLoadingViewModel.PhotoPagingSource

/**
 * Loads the first available item as the focus hint when the paging key requests a focus hint reload.
 * pagingSource paging source that owns the current view model for focus resolution.
 * key paging load key describing the target reload scenario.
 */
internal class FirstItemFocusHintLoader(
    private val pagingSource: PhotoPagingSource,
    private val key: PhotoPagingLoadKey,
) : () -> DataSnapshot<PhotoItemViewData>? {

    /**
     * Uses the first data session entry to populate the focus hint.
     */
    override fun invoke(): DataSnapshot<PhotoItemViewData>? {
        var restoredSnapshot: DataSnapshot<PhotoItemViewData>? = null
        // Other reload types return null and leave focusId untouched.
        if (key.reloadType == DataLoadingDecider.ReloadType.CreateFocusHint) {
            val session = pagingSource.viewModel.dataSession
            if (session == null) {
                GLog.i("PhotoDataLoadingViewModel") { FocusHintElectNullSessionLogMessage(key)() }
            } else if (session.isClosed) {
                GLog.i("PhotoDataLoadingViewModel") { FocusHintElectClosedSessionLogMessage(key, session)() }
            } else {
                // Always takes index 0, one item, with no path or index validation, unlike the
                // other focus hint loaders.
                restoredSnapshot =
                    session.getData(0, 1, pagingSource.viewModel.loadOptions).toViewDataSnapshot()
                // When the snapshot holds no item at 0, fallbackPath is null. focusId is then set
                // to null, yet the snapshot is still returned.
                val fallbackPath = restoredSnapshot.get(0)?.id
                GLog.i("PhotoDataLoadingViewModel") { FocusHintElectPathUpdateLogMessage(fallbackPath, key)() }
                pagingSource.viewModel.focusId = fallbackPath
            }
        }
        return restoredSnapshot
    }
}
