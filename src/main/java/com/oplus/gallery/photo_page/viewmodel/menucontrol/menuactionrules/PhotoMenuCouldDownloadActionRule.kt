/*
 * Handles the download-original menu action. It records a picture click and a download-button
 * event, then branches on viewData.mediaType. A value of 3 goes to playback's download-and-play.
 * Any other value asks cloud sync to download the original in the photo-view scene. In both
 * branches, completion reaches the caller through onDone.
 */
package com.oplus.gallery.photo_page.viewmodel.menucontrol.menuactionrules

import androidx.annotation.IdRes
import com.oplus.gallery.basebiz.uikit.activity.BaseActivity
import com.oplus.gallery.business_lib.fileprocessor.FileProcessScene
import com.oplus.gallery.business_lib.fileprocessor.origdownload.OrigDownloadTrackHelper
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.photo_page.viewmodel.PhotoViewModel
import com.oplus.gallery.photo_page.viewmodel.dataloading.PhotoItemViewData

class PhotoMenuCouldDownloadActionRule(
    @IdRes id: Int,
    viewModel: PhotoViewModel,
    private val activity: BaseActivity
) : PhotoMenuActionRule("PhotoMenuCouldDownloadActionRule", id, viewModel) {
    override fun execute(viewData: PhotoItemViewData, mediaItem: MediaItem, onDone: () -> Unit) {
        trackPictureClick(CLICK_DOWN_ORIGIN)

        OrigDownloadTrackHelper.trackBrowseSceneDownloadBtnAction("click")
        if (viewData.mediaType == 3) {
            viewModel.playback.downloadAndPlay(activity) { onDone() }
        } else {
            // Both callbacks given here call onDone, so whichever one the download invokes
            // releases the caller.
            viewModel.cloudSync.triggerDownloadOriginal(
                activity, FileProcessScene.DOWNLOAD_ORIGIN_SCENE_PHOTO_VIEW,
                { _, _ -> onDone() },
                { onDone() }
            )
        }
    }

    private companion object {
        const val CLICK_DOWN_ORIGIN = "clickDownOrigin"
    }
}
