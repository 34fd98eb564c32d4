/*
 * Converts a HEIF image to JPEG from the photo page menu. It tracks the click, then asks cloud
 * sync for the original file before running the format-transform operation. The operation's result
 * map goes unchanged to onTransformFormatActionResult along with onDone. Unlike the HDR rule, it
 * has no duration check and does no playback handling.
 */
package com.oplus.gallery.photo_page.viewmodel.menucontrol.menuactionrules

import androidx.annotation.IdRes
import com.oplus.gallery.basebiz.uikit.activity.BaseActivity
import com.oplus.gallery.basebiz.uikit.fragment.BaseFragment
import com.oplus.gallery.business_lib.fileprocessor.FileProcessScene
import com.oplus.gallery.business_lib.menuoperation.MenuActionGetter
import com.oplus.gallery.business_lib.menuoperation.MenuOperationManager
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.photo_page.viewmodel.PhotoViewModel
import com.oplus.gallery.photo_page.viewmodel.dataloading.PhotoItemViewData
import com.oplus.gallery.standard_lib.scheduler.session.WorkerSession

/**
 * HEIF → JPEG transcode menu action in the photo page.
 *
 * The download of the original file is handled here in [execute].
 */
class PhotoMenuHeifToJpegActionRule(
    @IdRes menuId: Int,
    viewModel: PhotoViewModel,
    internal val fragment: BaseFragment,
    private val activity: BaseActivity,
    private val session: WorkerSession
) : PhotoMenuActionRule(TAG, menuId, viewModel) {

    companion object {
        private const val TAG = "PhotoMenuHeifToJpegActionRule"
    }

    override fun execute(viewData: PhotoItemViewData, mediaItem: MediaItem, onDone: () -> Unit) {
        // The click is tracked before the download, so it is recorded even when the download path
        // ends by calling only onDone.
        trackMenuClick("24")
        // One lambda ignores its arguments and just calls onDone. The other starts the transform,
        // which carries onDone on to the result handler.
        viewModel.cloudSync.triggerDownloadOriginal(
            activity,
            FileProcessScene.DOWNLOAD_ORIGIN_SCENE_HEIF_TO_JPEG,
            { _, _ -> onDone() },
            { doHeifToJpegAction(mediaItem, onDone) }
        )
    }

    private fun doHeifToJpegAction(item: MediaItem, onDone: () -> Unit) {
        // The result map is passed through as-is; the callback drops only its first argument.
        MenuOperationManager.doAction(29,
            MenuActionGetter.getTransformFormat().builder.setActivity(activity).setImgItem(item)
                .setSession(session).setTrackCallerEntry(trackCaller).build(), { _, resultMap -> onTransformFormatActionResult(fragment, resultMap, onDone) }, null)
    }
}
