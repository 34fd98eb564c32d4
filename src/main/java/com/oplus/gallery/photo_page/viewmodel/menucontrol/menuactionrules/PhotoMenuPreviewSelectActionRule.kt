/*
 * Handles the preview-select menu action by making sure the original file is available, then
 * selecting the item in the preview and leaving the photo page. All selection goes through one
 * FinishListener. It is called directly when localFileStatus is 8, or by the download task that
 * FileProcessTaskBuilder builds otherwise. That task is given to autoCancelWhenOnDestroy with the
 * fragment lifecycle. onDone is called once the work has been started, not when it finishes.
 */
package com.oplus.gallery.photo_page.viewmodel.menucontrol.menuactionrules

import androidx.annotation.IdRes

import com.oplus.gallery.basebiz.uikit.activity.BaseActivity
import com.oplus.gallery.business_lib.fileprocessor.BaseFileProcessTask
import com.oplus.gallery.business_lib.fileprocessor.FileProcessScene
import com.oplus.gallery.business_lib.fileprocessor.FinishListener
import com.oplus.gallery.business_lib.fileprocessor.builder.FileProcessTaskBuilder
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photo_page.ui.PhotoFragment
import com.oplus.gallery.photo_page.viewmodel.PhotoViewModel
import com.oplus.gallery.photo_page.viewmodel.dataloading.PhotoItemViewData

class PhotoMenuPreviewSelectActionRule(
    @IdRes
    actionId: Int,
    viewModel: PhotoViewModel,
    private val activity: BaseActivity,
    private val fragment: PhotoFragment
) : PhotoMenuActionRule(TAG, actionId, viewModel) {

    override fun execute(viewData: PhotoItemViewData, mediaItem: MediaItem, onDone: () -> Unit) {
        GLog.d(TAG) { "[execute] viewData:$viewData mediaItem:$mediaItem" }
        trackMenuClick("31")

        // Selection and exit happen only on success. On failure the fragment stays open and the
        // item is not selected; only a warning is logged.
        val onFinishListener = object : FinishListener {
            override fun onFinished(isSuccess: Boolean, errCode: Int, errMSg: String?) {
                if (isSuccess) {
                    viewModel.preview.selectItem(viewData.position, mediaItem)
                    fragment.exit()
                } else {
                    GLog.w(TAG, "[onFinished] download fail, errCode:$errCode, errMsg:$errMSg")
                }
            }
        }

        // 8: the original file is already available locally
        if (mediaItem.localFileStatus == 8) {
            GLog.d(TAG, "[downloadOrigin] LocalFileStatus is ORIGINAL, ignore download origin")
            // The listener is called synchronously with success, so the item is selected and the
            // fragment exits before onDone below runs.
            onFinishListener.onFinished(true, 200, "")
        } else {
            // build() returns a nullable task. When it is null, ?.apply skips both execute and the
            // lifecycle binding, so the listener is never called but onDone still runs.
            FileProcessTaskBuilder(
                activity,
                listOf(mediaItem.path),
                onFinishListener,
                FileProcessScene.DOWNLOAD_ORIGIN_SCENE_EDIT
            ).addTaskType(1)
                .build()
                ?.apply {
                    execute()
                    BaseFileProcessTask.autoCancelWhenOnDestroy(this, fragment.lifecycle)
                }
        }
        // Reached on both branches right after the work starts, not from the listener, so the
        // caller does not wait for a download to end.
        onDone()
    }

    companion object {
        private const val TAG = "PhotoMenuPreviewSelectActionRule"
    }
}
