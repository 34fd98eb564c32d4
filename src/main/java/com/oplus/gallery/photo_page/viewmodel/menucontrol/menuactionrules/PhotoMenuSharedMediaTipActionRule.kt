/*
 * Shows the upload-failed tip for a shared media item from the photo page menu. execute builds the
 * tip action from the item, the activity and trackCaller, and passes it to MenuOperationManager.
 * It then calls onDone straight away.
 */
package com.oplus.gallery.photo_page.viewmodel.menucontrol.menuactionrules

import androidx.annotation.IdRes

import com.oplus.gallery.basebiz.uikit.activity.BaseActivity
import com.oplus.gallery.business_lib.menuoperation.MenuActionGetter
import com.oplus.gallery.business_lib.menuoperation.MenuOperationManager
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.business_lib.model.data.base.item.SharedMediaItem
import com.oplus.gallery.photo_page.viewmodel.PhotoViewModel
import com.oplus.gallery.photo_page.viewmodel.dataloading.PhotoItemViewData

class PhotoMenuSharedMediaTipActionRule(
    @IdRes
    actionId: Int,
    viewModel: PhotoViewModel,
    private val activity: BaseActivity
) : PhotoMenuActionRule(TAG, actionId, viewModel) {

    companion object {
        private const val TAG = "PhotoMenuSharedMediaTipActionRule"
    }

    override fun execute(viewData: PhotoItemViewData, mediaItem: MediaItem, onDone: () -> Unit) {
        MenuOperationManager.doAction(
            39,
            (mediaItem as? SharedMediaItem)?.let {
                MenuActionGetter.getSharedMediaUploadFailedTip().builder
                    .setActivity(activity)
                    .setMediaItem(it)
                    .setTrackCallerEntry(trackCaller)
                    .build()
            })
        // onDone does not depend on how the tip turns out, so the menu action always ends here.
        onDone.invoke()
    }
}
