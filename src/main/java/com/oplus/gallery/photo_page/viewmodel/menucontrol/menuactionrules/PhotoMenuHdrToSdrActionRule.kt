/*
 * Converts an HDR video to SDR from the photo page menu. It first rejects videos over the duration
 * limit with a toast. It then asks cloud sync to make the original file available before starting
 * the transform operation. When the operation reports back, it pauses playback, triggers an
 * incremental cloud sync and turns audio-focus requests back on. It then passes the result uri to
 * the shared format-result handling, which receives onDone.
 */
package com.oplus.gallery.photo_page.viewmodel.menucontrol.menuactionrules

import androidx.annotation.IdRes
import com.oplus.gallery.basebiz.R
import com.oplus.gallery.basebiz.uikit.activity.BaseActivity
import com.oplus.gallery.basebiz.uikit.fragment.BaseFragment
import com.oplus.gallery.business_lib.api.ApiDmManager
import com.oplus.gallery.business_lib.fileprocessor.FileProcessScene
import com.oplus.gallery.business_lib.menuoperation.MenuActionGetter
import com.oplus.gallery.business_lib.menuoperation.MenuOperationManager
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.photo_page.viewmodel.PhotoViewModel
import com.oplus.gallery.photo_page.viewmodel.dataloading.PhotoItemViewData
import com.oplus.gallery.standard_lib.scheduler.session.WorkerSession
import com.oplus.gallery.standard_lib.ui.util.ToastUtil

/**
 * HDR → SDR transcode menu action in the photo page.
 *
 * The duration limit and the download of the original file are handled here in [execute].
 */
class PhotoMenuHdrToSdrActionRule(
    @IdRes menuId: Int,
    viewModel: PhotoViewModel,
    private val fragment: BaseFragment,
    private val activity: BaseActivity,
    private val session: WorkerSession
) : PhotoMenuActionRule(TAG, menuId, viewModel) {

    companion object {
        private const val TAG = "PhotoMenuHdrToSdrActionRule"
    }

    override fun execute(viewData: PhotoItemViewData, mediaItem: MediaItem, onDone: () -> Unit) {
        // Videos longer than 30 minutes cannot be transformed.
        if (mediaItem.duration > 1800000) {
            val warningToast =
                activity.resources.getString(R.string.base_HDR_transform_limit, 30)
            ToastUtil.showLongToast(warningToast)
            // onDone must run before the early return, or the caller would never be told the
            // action ended.
            onDone()
            return
        }
        // One lambda ignores its two arguments and only calls onDone. The other starts the
        // transform, which then takes over calling onDone through the result handler.
        viewModel.cloudSync.triggerDownloadOriginal(
            activity,
            FileProcessScene.DOWNLOAD_ORIGIN_SCENE_HDR_TO_SDR,
            { _, _ -> onDone() },
            { doHdrToSdrAction(mediaItem, onDone) }
        )
    }

    private fun doHdrToSdrAction(item: MediaItem, onDone: () -> Unit) {
        // The result callback ignores its first argument and forwards only the result map.
        MenuOperationManager.doAction(30,
            MenuActionGetter.getTransformToSdr().builder.setActivity(activity).setVideoItem(item)
                .setSession(session).setTrackCallerEntry(trackCaller).build(), { _, resultMap -> onTransformToSdrActionProcess(resultMap, onDone) }, null)
    }

    internal fun onTransformToSdrActionProcess(
        map: Map<String, Any?>?,
        onDone: () -> Unit
    ) {
        // Playback is paused before the sync and result handling run.
        viewModel.playback.pause()
        ApiDmManager.getCloudSyncDM().triggerCloudSync(
            "sync_incr",
            "sync_type_edit_video"
        )
        viewModel.playback.changeAudioFocusRequestState(true)
        onTransformFormatActionResult(
            fragment,
            mapOf<String, Any?>("media-uri" to map?.get("uri")),
            onDone
        )
    }
}
