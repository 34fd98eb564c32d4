package com.oplus.gallery.photo_page.viewmodel.dataloading

import com.oplus.aiunit.vision.LogMessageBuilder
import com.oplus.gallery.foundation.gallerypaging.bean.DataSnapshot
import com.oplus.gallery.foundation.gallerypaging.bean.LoadConfig
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GTrace

/**
 * Loads a specific range snapshot, logging session availability before building the snapshot.
 * pagingSource The paging source whose view model provides session tracing.
 * key The paging load key associated with the range fetch.
 * loadConfig The configuration describing the requested range.
 */
internal class LoadRangeSnapshot(
    private val pagingSource: PhotoDataLoadingViewModel.PhotoPagingSource,
    private val key: PhotoDataLoadingViewModel.PhotoPagingLoadKey,
    private val loadConfig: LoadConfig,
) : () -> DataSnapshot<PhotoItemViewData> {

    /**
     * Attempts to build a range snapshot when the browsing session is available.
     */
    override fun invoke(): DataSnapshot<PhotoItemViewData> {
        // Casting here smart-casts loadConfig for the rest of the method. Any other LoadConfig
        // subtype throws ClassCastException before the session is read.
        loadConfig as LoadConfig.RangeLoadConfig
        val session = pagingSource.viewModel.dataSession
        return when {
            // A missing or closed session gives INVALID_SNAPSHOT rather than an exception, so
            // callers must check for that marker.
            session == null -> {
                GLog.i("PhotoDataLoadingViewModel") { DataSessionNullLogMessage() }
                DataSnapshot.INVALID_SNAPSHOT as DataSnapshot<PhotoItemViewData>
            }

            session.isClosed -> {
                GLog.i("PhotoDataLoadingViewModel") { ClosedSessionSnapshotLog() }
                DataSnapshot.INVALID_SNAPSHOT as DataSnapshot<PhotoItemViewData>
            }

            else -> {
                val startIndex = loadConfig.range.first
                val endIndex = loadConfig.range.last
                // The range is inclusive, so 10..19 gives a limit of 10. An empty range such as
                // 5..4 gives 0.
                val limit = endIndex - startIndex + 1

                // The session read and the view-data conversion are traced as separate sections,
                // so their costs show up apart.
                val snapshot =
                    GTrace.trace("session.getData", SessionDataLoader(session, startIndex, limit, pagingSource.viewModel))
                GTrace.trace(
                    LogMessageBuilder.newLogBuilder("toViewDataSnapshot.").append(snapshot.data.size).toString(),
                    SnapshotToViewDataLambda(snapshot)
                )
            }
        }
    }
}
