/*
 * Serves a focus-hint reload from a shared session instead of the data session. It skips two album
 * model types, requires an open share session with a payload, closes that session and takes the
 * payload as a MediaItem snapshot. The snapshot is kept only when the paging source finds the
 * focus hint at the key's index. The view model's focusId is then updated and the snapshot
 * converted to view data, while every rejection logs and returns null.
 */
package com.oplus.gallery.photo_page.viewmodel.dataloading

import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.foundation.gallerypaging.bean.DataSnapshot
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.data.Snapshot

/**
 * 处理基于 ShareSession 的加载动作
 *
 * 负责从 ShareSession 加载数据，转换为 ViewData 并验证数据有效性
 *
 * @constructor 创建 ShareSession 加载动作
 * @param pagingSource PhotoPagingSource 实例
 * @param key 加载数据的分页键
 */
internal class ShareSessionLoadAction(
    private val pagingSource: PhotoDataLoadingViewModel.PhotoPagingSource,
    private val key: PhotoDataLoadingViewModel.PhotoPagingLoadKey
) : () -> DataSnapshot<PhotoItemViewData>? {
    /**
     * 执行基于 ShareSession 的加载
     *
     * @return 加载后的数据快照，失败时返回 null
     */
    override fun invoke(): DataSnapshot<PhotoItemViewData>? {
        if (key.reloadType == DataLoadingDecider.ReloadType.CreateFocusHint) {
            // Both skipped model types return null before the share session is read, so it stays
            // open.
            if (pagingSource.viewModel.pageViewModel.inputArguments.dataSource.value?.modelType == "/Picked/DayAlbum") {// 屏蔽 DayAlbum modelType
                GLog.i("PhotoDataLoadingViewModel") { ShareShieldDayAlbumLog(key)() }
                return null
            }
            if (pagingSource.viewModel.pageViewModel.inputArguments.dataSource.value?.modelType == "/Local/AllPicture") {// 屏蔽全部图片modelType
                GLog.i("PhotoDataLoadingViewModel") { ShareShieldAllPictureLog(key)() }
                return null
            }

            val shareSession = pagingSource.viewModel.shareSession
            if (shareSession == null) {
                GLog.i("PhotoDataLoadingViewModel") { ShareSessionNullLogMessage(key)() }
                return null
            }
            if (shareSession.isClosed) {
                GLog.i("PhotoDataLoadingViewModel") { ShareSessionClosedLog(key, shareSession)() }
                return null
            }

            val shareData = shareSession.payload
            if (shareData == null) {
                GLog.i("PhotoDataLoadingViewModel") { SharePayloadNullLogMessage(key, shareSession)() }
                return null
            }

            // The session is closed as soon as its payload is taken, so a later call on the same
            // session stops at the isClosed check.
            shareSession.close()

            // A payload of another type becomes null here and is logged along with the raw
            // payload.
            val snapshot = shareData as? Snapshot<MediaItem>
            if (snapshot == null || snapshot.isInvalid()) {
                GLog.i("PhotoDataLoadingViewModel") {
                    ShareSnapshotInvalidLogMessage(key, snapshot, shareData, shareSession)()
                }
                return null
            }

            val focusHint = key.id
            if (!pagingSource.hasMatchingIndex(focusHint, key.index, snapshot.data, ItemPathEqualsPredicate(focusHint))) {
                GLog.i("PhotoDataLoadingViewModel") { ShareDataInvalidLogMessage(key, focusHint, snapshot)() }
                return null
            }

            GLog.i("PhotoDataLoadingViewModel") { FocusHintPathUpdateLogMessage(focusHint, key)() }
            pagingSource.viewModel.focusId = focusHint

            // Conversion happens only after validation, whereas the range loader converts before
            // its check.
            return snapshot.toViewDataSnapshot()
        }

        return null
    }
}
