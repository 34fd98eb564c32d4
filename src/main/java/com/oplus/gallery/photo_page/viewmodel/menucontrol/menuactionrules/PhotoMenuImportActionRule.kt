/*
 * Runs the import action for the shown photo by handing its media path, the hosting activity and
 * the inherited track caller to the bottom menu helper. It then reports completion through onDone
 * straight away, without waiting for anything the import does.
 */
package com.oplus.gallery.photo_page.viewmodel.menucontrol.menuactionrules

import androidx.annotation.IdRes
import com.oplus.gallery.basebiz.uikit.activity.BaseActivity
import com.oplus.gallery.business_lib.helper.BottomMenuHelper
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.photo_page.viewmodel.PhotoViewModel
import com.oplus.gallery.photo_page.viewmodel.dataloading.PhotoItemViewData

class PhotoMenuImportActionRule(@IdRes ruleId: Int, viewModel: PhotoViewModel, private val activity: BaseActivity, private val bottomMenuHelper: BottomMenuHelper) :
    PhotoMenuActionRule(TAG, ruleId, viewModel) {
    override fun execute(viewData: PhotoItemViewData, mediaItem: MediaItem, onDone: () -> Unit) {
        bottomMenuHelper.doImportAction(mediaItem.path, activity, trackCaller)
        onDone.invoke()
    }

    companion object {
        private const val TAG = "PhotoMenuImportActionRule"
    }
}
