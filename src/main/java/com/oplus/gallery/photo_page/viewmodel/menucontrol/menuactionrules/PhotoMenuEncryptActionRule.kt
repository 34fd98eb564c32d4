/*
 * Handles the photo page menu action that hands the focused item to doSafeBoxAction. While the
 * item is still quick-loading, the action stops with the loading toast. Otherwise cloud sync first
 * fetches the original for the DOWNLOAD_ORIGIN_SCENE_MOVE_TO_SAFE_BOX scene, and only then is the
 * original item's path passed to BottomMenuHelper. onDone is called on every path.
 */
package com.oplus.gallery.photo_page.viewmodel.menucontrol.menuactionrules

import androidx.annotation.IdRes

import com.oplus.gallery.basebiz.R
import com.oplus.gallery.basebiz.uikit.activity.BaseActivity
import com.oplus.gallery.basebiz.uikit.fragment.BaseFragment
import com.oplus.gallery.business_lib.fileprocessor.FileProcessScene
import com.oplus.gallery.business_lib.helper.BottomMenuHelper
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.business_lib.model.data.base.item.toOriginalItem
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photo_page.viewmodel.PhotoViewModel
import com.oplus.gallery.photo_page.viewmodel.dataloading.PhotoItemViewData
import com.oplus.gallery.standard_lib.ui.util.ToastUtil

class PhotoMenuEncryptActionRule(
    @IdRes menuId: Int,
    viewModel: PhotoViewModel,
    private val activity: BaseActivity,
    private val fragment: BaseFragment,
    private val bottomMenuHelper: BottomMenuHelper,
) : PhotoMenuActionRule("PhotoMenuEncryptActionRule", menuId, viewModel) {

    override fun execute(viewData: PhotoItemViewData, mediaItem: MediaItem, onDone: () -> Unit) {
        // 增加快速浏览时相关判断
        if (checkIfQuickLoading(viewData, mediaItem)) {
            GLog.d(LOG_TAG, 3) { "[execute] hasQuick, show toast" }
            ToastUtil.showShortToast(R.string.base_loading_photo_tip)
            onDone.invoke()
            return
        }
        // The first callback only calls onDone. The second runs doSafeBoxAction with the original
        // item's path, which is null when there is no original item, and then calls onDone.
        viewModel.cloudSync.triggerDownloadOriginal(
            activity,
            FileProcessScene.DOWNLOAD_ORIGIN_SCENE_MOVE_TO_SAFE_BOX,
            { _, _ ->
                onDone.invoke()
            },
            {
                bottomMenuHelper.doSafeBoxAction(fragment, fragment.lifecycle, mediaItem.toOriginalItem()?.path, trackCaller)
                onDone.invoke()
            }
        )
    }

    companion object {
        internal const val LOG_TAG = "PhotoMenuEncryptActionRule"
    }
}
