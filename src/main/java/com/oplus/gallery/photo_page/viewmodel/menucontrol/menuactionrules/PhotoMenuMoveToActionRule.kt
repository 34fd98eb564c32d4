/*
 * Runs the photo page's "move to" menu action for one item. execute records the click and raises
 * the menu-click flag. When the cloud sync check returns true, it first asks for the original file
 * to be downloaded and moves only if that succeeds. Otherwise it moves at once. moveToAlbum
 * resolves the original item's path and picks a source album set path. It then builds a MoveTo
 * action for MenuOperationManager and marks the page as transferring to the move-to page until the
 * action's callback runs.
 */
package com.oplus.gallery.photo_page.viewmodel.menucontrol.menuactionrules

import androidx.annotation.IdRes
import com.oplus.gallery.basebiz.uikit.activity.BaseActivity
import com.oplus.gallery.basebiz.uikit.fragment.BaseFragment
import com.oplus.gallery.business_lib.api.ApiDmManager
import com.oplus.gallery.business_lib.fileprocessor.FileProcessScene
import com.oplus.gallery.business_lib.menuoperation.MenuActionGetter
import com.oplus.gallery.business_lib.menuoperation.MenuOperationManager
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.business_lib.model.data.base.item.toOriginalItem
import com.oplus.gallery.business_lib.model.data.base.source.DataManager
import com.oplus.gallery.business_lib.model.data.utils.TypeFilterUtils
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photo_page.viewmodel.PhotoViewModel
import com.oplus.gallery.photo_page.viewmodel.dataloading.PhotoItemViewData

/**
 * 图片移动到功能Id所对应的一些列操作
 * @param viewModel viewModel实例
 * @param fragment 所属fragment
 */
internal class PhotoMenuMoveToActionRule(
    @IdRes photoMoveToId: Int,
    viewModel: PhotoViewModel,
    private val fragment: BaseFragment,
    private val activity: BaseActivity,
) : PhotoMenuActionRule(TAG, photoMoveToId, viewModel) {

    override fun execute(
        viewData: PhotoItemViewData,
        mediaItem: MediaItem,
        onDone: () -> Unit
    ) {
        // The click is tracked before any download or move starts, so it is counted even if the
        // download later fails.
        trackMenuClick("3") { it.save() }
        // The flag stays true until a branch below clears it. On the download branch it is cleared
        // only inside the download callbacks, so it stays set while the download is pending.
        viewModel.menuControl.setMenuActionIsClick(true)
        // Comparing with true treats a null result like false, so a null result takes the
        // direct-move branch.
        if (ApiDmManager.cloudSyncDM.isGoogleChannel() == true) {
            viewModel.cloudSync.triggerDownloadOriginal(
                activity,
                FileProcessScene.DOWNLOAD_ORIGIN_SCENE_MOVE_TO,
                onDownloadOriginalFailAction = { _, _ ->
                    onDone.invoke()
                    viewModel.menuControl.setMenuActionIsClick(false)
                },
                onDownloadOriginalSuccessAction = {
                    moveToAlbum(viewData, mediaItem, onDone)
                    viewModel.menuControl.setMenuActionIsClick(false)
                }
            )
        } else {
            // On this branch the flag is cleared as soon as moveToAlbum returns, which is after
            // the action is dispatched, not after the move page closes.
            moveToAlbum(viewData, mediaItem, onDone)
            viewModel.menuControl.setMenuActionIsClick(false)
        }
    }

    private fun moveToAlbum(
        viewData: PhotoItemViewData,
        mediaItem: MediaItem,
        onDone: () -> Unit
    ) {
        // The path comes from the original item, not the displayed one. If there is no original
        // item or path, nothing is moved, but onDone still runs so the caller is not left waiting.
        val itemPath = mediaItem.toOriginalItem()?.path
        if (itemPath == null) {
            GLog.d(
                TAG,
                "[execute], itemPath is null. skip. id=${viewData.id}, path=${mediaItem.getPath()}"
            )
            onDone.invoke()
            return
        }
        // The builder takes a list, so the single path is wrapped. The media type is derived from
        // that same list.
        val paths = arrayListOf(itemPath)
        //根据数据类型获取typeStr
        val mediaType = TypeFilterUtils.getMediaTypeByPathString(paths)
        // mediaSetPath is preferred when non-empty. Otherwise the item's default set is used, and
        // if that is null too, setPathStr ends up as an empty string.
        val singlePath = mediaSetPath
        val setPathStr = if (singlePath.isEmpty()) {
            DataManager.getDefaultSetOf(itemPath)?.toString() ?: ""
        } else {
            singlePath
        }
        GLog.d(
            TAG,
            "[execute], id = ${viewData.id}, setPathStr=$setPathStr"
        )
        // Set to true before the action starts and reset to false only in the action's completion
        // callback.
        viewModel.pageManagement.notifyTransferToMoveToPage(true)
        // 25: 移动到操作的操作Id
        MenuOperationManager.doAction(
            25,
            MenuActionGetter.getMoveTo()
                .builder
                .setPaths(paths)
                .setFragment(fragment)
                .setAlbumSetPath(setPathStr)
                .setItemsMediaType(mediaType)
                .setIsStartActivity(true)
                .setTrackCallerEntry(trackCaller)
                .setLifecycle(fragment.lifecycle)
                .build(),
            { _, _ ->
                onDone.invoke()
                // onDone runs before the transfer flag is cleared.
                viewModel.pageManagement.notifyTransferToMoveToPage(false)
            }
        )
    }

    companion object {
        private const val TAG = "PhotoMenuMoveToActionRule"
    }

}
