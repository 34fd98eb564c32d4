/*
 * Sets the shown photo as a contact photo from the photo page menu. execute records a menu click,
 * then asks cloud sync to fetch the original file for the contact-avatar scene, passing two
 * callbacks. The first ignores its two arguments and only calls onDone. The second runs
 * doSetContactAction, which starts menu action 15 for the item's path and then calls onDone.
 */
package com.oplus.gallery.photo_page.viewmodel.menucontrol.menuactionrules

import androidx.annotation.IdRes
import com.oplus.gallery.basebiz.uikit.activity.BaseActivity
import com.oplus.gallery.business_lib.fileprocessor.FileProcessScene
import com.oplus.gallery.business_lib.menuoperation.MenuActionGetter
import com.oplus.gallery.business_lib.menuoperation.MenuOperationManager
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.photo_page.viewmodel.PhotoViewModel
import com.oplus.gallery.photo_page.viewmodel.dataloading.PhotoItemViewData

class PhotoMenuSetContactActionRule(
    @IdRes id: Int,
    viewModel: PhotoViewModel,
    private val activity: BaseActivity,
) : PhotoMenuActionRule(TAG, id, viewModel) {

    override fun execute(viewData: PhotoItemViewData, mediaItem: MediaItem, onDone: () -> Unit) {
        trackMenuClick("8")
        viewModel.cloudSync.triggerDownloadOriginal(
            activity,
            FileProcessScene.DOWNLOAD_ORIGIN_SCENE_CONTACT_AVATAR,
            { _, _ ->
                onDone()
            },
            {
                // onDone is passed down as the completion function, so it runs once the menu
                // action has been started.
                doSetContactAction(data = viewData) {
                    onDone()
                }
            }
        )
    }

    private fun doSetContactAction(data: PhotoItemViewData, function: () -> Unit) {
        // 15: menu action id of "set as contact photo"
        MenuOperationManager.doAction(
            15,
            MenuActionGetter.getSetAsContactPhoto().builder
                .setActivityContext(activity)
                .setPath(Path.fromString(data.id))
                .setTrackCallerEntry(trackCaller)
                .build(),
            null,
            null
        )
        // Runs as soon as doAction returns, not from a completion callback, because both callbacks
        // passed above are null.
        function.invoke()
    }

    companion object {
        private const val TAG = "PhotoMenuSetContactActionRule"
    }
}
