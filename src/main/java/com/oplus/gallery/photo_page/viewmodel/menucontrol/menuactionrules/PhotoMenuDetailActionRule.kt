/*
 * Runs the photo page's details menu action and keeps the open details page in step with the
 * focused photo. execute stores the caller's done callback and starts the details operation, whose
 * completion callback runs it and clears both fields. While a result is held, focus changes either
 * cancel and finish the operation (content changed) or cancel it and reopen it for the new item
 * (file path changed). The result and callback are read and written under one lock.
 */
package com.oplus.gallery.photo_page.viewmodel.menucontrol.menuactionrules

import androidx.annotation.IdRes
import com.oplus.gallery.basebiz.R
import com.oplus.gallery.basebiz.uikit.activity.BaseActivity
import com.oplus.gallery.business_lib.menuoperation.MenuActionGetter
import com.oplus.gallery.business_lib.menuoperation.MenuOperationManager
import com.oplus.gallery.business_lib.menuoperation.base.MenuResult
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photo_page.viewmodel.PhotoViewModel
import com.oplus.gallery.photo_page.viewmodel.dataloading.DiffedPhotoItemViewData
import com.oplus.gallery.photo_page.viewmodel.dataloading.PhotoItemViewData
import com.oplus.gallery.standard_lib.ui.util.ToastUtil

class PhotoMenuDetailActionRule(@IdRes ruleId: Int, viewModel: PhotoViewModel, private val activity: BaseActivity) :
    PhotoMenuActionRule(TAG, ruleId, viewModel) {

    private val lock = Any()

    /**
     * Non-null only between starting a details operation and its completion callback, so focus
     * changes are ignored when no page is open.
     */
    private var detailsMenuResult: MenuResult? = null

    private var onDetailsDone: (() -> Unit)? = null

    override fun onFocusViewDataChanged(diffedFocusViewData: DiffedPhotoItemViewData) {
        synchronized(lock) {
            // 没有后台执行后台 Menu，则不用刷新 detailPage 数据
            if (detailsMenuResult == null) {
                return
            }

            // photoItem 的内容改变
            if (diffedFocusViewData.isContentChanged) {
                // The page is cancelled and the caller is told it is done, without reopening.
                detailsMenuResult!!.cancel()
                onDetailsDone?.invoke()
                return
            }

            // photoItem 的非内容改变
            if (diffedFocusViewData.oldItem?.filePath != diffedFocusViewData.newItem?.filePath) {
                // 重新显示 detailPage
                detailsMenuResult!!.cancel()
                // The media item is looked up from the new view data; if none is found, the page
                // stays cancelled.
                val oldMediaItem = diffedFocusViewData.newItem?.let { photoItemViewData ->
                    viewModel.dataLoading.getMediaItem(photoItemViewData)
                }
                if (oldMediaItem != null) {
                    showDetailPage(oldMediaItem)
                }
            }
        }
    }

    override fun execute(viewData: PhotoItemViewData, mediaItem: MediaItem, onDone: () -> Unit) {
        // Any quality other than HIGH shows a loading toast and calls onDone at once, so the
        // caller is not left waiting.
        if (viewData.contentQuality != PhotoItemViewData.ContentQuality.HIGH) {
            GLog.w(TAG, 3) { "[execute] showDetailPage fail, because contentQuality is not High" }
            ToastUtil.showShortToast(R.string.base_loading_photo_tip)
            onDone()
            return
        }
        trackMenuClick("9")
        synchronized(lock) {
            onDetailsDone = onDone
        }
        showDetailPage(mediaItem)
    }

    private fun showDetailPage(item: MediaItem) {
        // 21: action id of the details menu operation
        detailsMenuResult = MenuOperationManager.doAction(
            21, MenuActionGetter.getDetails().builder
                .setActivity(activity)
                .setMediaItem(item)
                .setDetailsOperationRegister { }
                .setTrackCallerEntry(trackCaller).build(),
            { _, _ ->
                synchronized(lock) {
                    // Clearing both fields after the callback stops later focus changes from
                    // refreshing a finished page.
                    onDetailsDone?.invoke()
                    detailsMenuResult = null
                    onDetailsDone = null
                }
            },
        )
    }

    companion object {
        private const val TAG = "PhotoMenuDetailActionRule"
    }
}
