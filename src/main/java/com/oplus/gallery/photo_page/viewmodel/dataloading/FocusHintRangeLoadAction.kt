/*
 * Loads a range of photo items for a focus-hint reload. It reads the view model's data session,
 * fetches the configured range as a snapshot and converts it to view data. The result is kept only
 * when the paging source confirms the focus hint sits at the key's index. On success the view
 * model's focusId is set to the hint, and each failure logs a message and yields null.
 */
package com.oplus.gallery.photo_page.viewmodel.dataloading

import com.oplus.gallery.foundation.gallerypaging.bean.DataSnapshot
import com.oplus.gallery.foundation.gallerypaging.bean.LoadConfig
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GTrace

/**
 * 处理基于 FocusHint 的区间加载动作
 *
 * 负责从 DataSession 加载数据，转换为 ViewData 并验证数据有效性
 *
 * @constructor 创建 FocusHint 范围加载动作
 * @param pagingSource PhotoPagingSource 实例
 * @param key 加载数据的分页键
 * @param loadConfig LoadConfig.RangeLoadConfig 加载配置
 */
internal class FocusHintRangeLoadAction(
    private val pagingSource: PhotoDataLoadingViewModel.PhotoPagingSource,
    private val key: PhotoDataLoadingViewModel.PhotoPagingLoadKey,
    private val loadConfig: LoadConfig
) : () -> DataSnapshot<PhotoItemViewData>? {
    /**
     * 执行基于 FocusHint 的区间加载
     *
     * @return 加载后的数据快照，失败时返回 null
     */
    override fun invoke(): DataSnapshot<PhotoItemViewData>? {
        // The cast throws if a config other than a range config is passed, even when the reload
        // type would not use it.
        val config = loadConfig as LoadConfig.RangeLoadConfig

        if (key.reloadType == DataLoadingDecider.ReloadType.CreateFocusHint) {
            val session = pagingSource.viewModel.dataSession
            if (session == null) {
                GLog.i("PhotoDataLoadingViewModel") { FocusHintRangeNullSessionLog(key)() }
                return null
            }
            if (session.isClosed) {
                GLog.i("PhotoDataLoadingViewModel") { LoadRangeSessionClosedLog(key, session)() }
                return null
            }

            // The range is inclusive, so 10..19 gives first 10 and count 10.
            val first = config.range.first
            val count = config.range.last - config.range.first + 1
            val snapshot = GTrace.trace("loadDataFromFocusHintRange.getData") {
                SessionSnapshotFetcher(session, first, count, pagingSource.viewModel)()
            }
            val result = GTrace.trace("loadDataFromFocusHintRange.toViewDataSnapshot") {
                ViewDataSnapshotSupplier(snapshot)()
            }
            val focusHint = key.id
            // Mismatched data is rejected before focusId is assigned, so a failed check leaves the
            // current focus unchanged.
            if (!pagingSource.hasMatchingIndex(focusHint, key.index, result.data, ItemPathMatcher(focusHint))) {
                GLog.i("PhotoDataLoadingViewModel") { FocusHintRangeInvalidDataLog(key, focusHint, result)() }
                return null
            }

            GLog.i("PhotoDataLoadingViewModel") { FocusHintPathUpdateLog(focusHint, key)() }
            pagingSource.viewModel.focusId = focusHint

            return result
        }

        // Any other reload type yields null.
        return null
    }
}
