/*
 * Sets the shown photo as wallpaper from the photo page menu. execute records a click and stops
 * with a loading toast unless the content quality in the view data is HIGH. Otherwise, cloud sync
 * fetches the original for the wallpaper scene, and doSetWallpaperAction then starts menu action
 * 16 for the item's path.
 */
package com.oplus.gallery.photo_page.viewmodel.menucontrol.menuactionrules

import androidx.annotation.IdRes
import com.oplus.gallery.basebiz.R as BaseUikitR
import com.oplus.gallery.basebiz.uikit.activity.BaseActivity
import com.oplus.gallery.business_lib.fileprocessor.FileProcessScene
import com.oplus.gallery.business_lib.menuoperation.MenuActionGetter
import com.oplus.gallery.business_lib.menuoperation.MenuOperationManager
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.photo_page.viewmodel.PhotoViewModel
import com.oplus.gallery.photo_page.viewmodel.dataloading.PhotoItemViewData
import com.oplus.gallery.standard_lib.ui.util.ToastUtil

class PhotoMenuSetWallpaperActionRule(
    @IdRes id: Int,
    viewModel: PhotoViewModel,
    private val activity: BaseActivity,
) : PhotoMenuActionRule(TAG, id, viewModel) {

    override fun execute(viewData: PhotoItemViewData, mediaItem: MediaItem, onDone: () -> Unit) {
        trackMenuClick("7")
        // Every quality other than HIGH ends here: onDone is still called, and no download is
        // started.
        if (viewData.contentQuality != PhotoItemViewData.ContentQuality.HIGH) {
            ToastUtil.showShortToast(BaseUikitR.string.base_loading_photo_tip)
            onDone()
            return
        }
        // The first callback ignores its two arguments and only calls onDone. The second goes on
        // to the wallpaper action.
        viewModel.cloudSync.triggerDownloadOriginal(
            activity,
            FileProcessScene.DOWNLOAD_ORIGIN_SCENE_WALLPAPER,
            { _, _ ->
                onDone()
            },
            {
                doSetWallpaperAction(viewData) {
                    onDone()
                }
            }
        )
    }

    /**
     * Unlike the contact rule, function runs from the first callback of doAction, so onDone waits
     * until the action reports back. The second callback is null.
     */
    private fun doSetWallpaperAction(data: PhotoItemViewData, function: () -> Unit) {
        // 16: menu action id of "set wallpaper"
        MenuOperationManager.doAction(
            16,
            MenuActionGetter.getSetWallpaperAction().builder
                .setActivity(activity)
                .setImgPath(Path.fromString(data.id))
                .setTrackCallerEntry(trackCaller)
                .build(),
            { _, _ ->
                function()
            },
            null
        )
    }

    companion object {
        private const val TAG = "PhotoMenuSetWallpaperActionRule"
    }
}
