/*
 * Checks that between 2 and 50 photos are selected and shows a toast and stops when the count is
 * outside that range. When the count is valid, it turns each selected path into a string and puts
 * the list into an Intent under the media-set-path key. It then passes that Intent to setResult
 * with RESULT_OK and exits the page.
 */
package com.oplus.gallery.cshot_page.viewmodel.menucontrol.menuactionrules

import android.app.Activity
import android.content.Intent
import androidx.annotation.IdRes
import com.oplus.gallery.basebiz.R
import com.oplus.gallery.basebiz.uikit.fragment.BaseFragment
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.business_lib.ui.view.ItemViewData
import com.oplus.gallery.cshot_page.viewmodel.CShotViewModel
import com.oplus.gallery.cshot_page.viewmodel.menucontrol.MenuScope
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.standard_lib.ui.util.ToastUtil

class CShotMenuActionGifSynthesisEditorRule(
    @IdRes anchorViewId: Int,
    viewModel: CShotViewModel,
    menuScope: MenuScope,
    private val fragment: BaseFragment,
) : CShotMenuActionRule(LOG_TAG, anchorViewId, viewModel, menuScope) {

    override fun execute(viewData: ItemViewData, mediaItem: MediaItem) {
        // Only the null check uses the context; the later toasts read resources through the
        // fragment.
        if (fragment.context == null) {
            GLog.e(LOG_TAG, "[execute] context is null.")
            return
        }
        // 进入 GIF 连拍合成编辑页面时先检查选中的图片张数，两张至五十张执行正常跳转，两张以下或五十张以上吐丝
        val itemSize = viewModel.pageManagement.selectedItemsCount.value ?: 0
        // A null count was defaulted to 0 and ends up here; for example, 1 selected shows the tip
        // formatted for 2.
        if (itemSize < PHOTO_MIN_SIZE) {
            ToastUtil.showShortBidirectionalToast(
                fragment.getResources().getQuantityString(
                    R.plurals.gif_synthesis_delete_action_waring_tip,
                    PHOTO_MIN_SIZE,
                    PHOTO_MIN_SIZE
                )
            )
            return
        }
        // For example, 51 selected shows the tip formatted for 50; exactly 2 and exactly 50 both
        // pass.
        if (itemSize > PHOTO_MAX_SIZE) {
            ToastUtil.showShortBidirectionalToast(
                fragment.getResources().getQuantityString(
                    R.plurals.gif_synthesis_add_action_waring_tip,
                    PHOTO_MAX_SIZE,
                    PHOTO_MAX_SIZE
                )
            )
            return
        }

        // The Intent carries only the path list as result data.
        val mediaSetStringPath = Intent()
        val data: Iterable<Path> = viewModel.pageManagement.selectedDataSet
        val mediaSetStringPathList: ArrayList<String> = ArrayList()
        // Each Path is stored in its toString form, in the order the selection set iterates.
        data.forEach { item ->
            mediaSetStringPathList.add(item.toString())
        }

        mediaSetStringPath.putStringArrayListExtra(
            GIF_SYNTHESIS_EDITOR_KEY_MEDIA_SET_STRING_PATH,
            mediaSetStringPathList
        )
        // The result is set before exitPage is called, so it is stored before the exit starts.
        setResult(Activity.RESULT_OK, mediaSetStringPath)
        exitPage()
    }

    companion object {
        private const val LOG_TAG = "CShotMenuActionGifSynthesisEditorRule"
        /**
         * Both bounds are inclusive in the checks above.
         */
        private const val PHOTO_MIN_SIZE = 2
        private const val PHOTO_MAX_SIZE = 50
        private const val GIF_SYNTHESIS_EDITOR_KEY_MEDIA_SET_STRING_PATH = "media-set-path"
    }
}
