/*
 * Converts one HDR video (HLG, Dolby or spatial-audio, as tested by VideoTypeUtils) into a
 * compatible format through TransformManager while a progress dialog is shown. onCheckAndPrepare
 * must run first: it takes the activity reference, the media item and the worker session out of
 * paramMap and stores them in fields that onRun reads later. onRun builds the manager and the
 * dialog, then submits one HDR_VIDEO task. That task's callback moves the dialog through start,
 * progress, error and finish, and reports the outcome via setResult. The tracking overrides supply
 * no menu type, counts or custom params.
 */
package com.oplus.gallery.business_lib.menuoperation.item

import android.app.Activity
import android.net.Uri
import com.oplus.gallery.basebiz.R
import com.oplus.gallery.basebiz.helper.StorageTipsHelper
import com.oplus.gallery.business_lib.menuoperation.base.MenuOperation
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.business_lib.model.data.base.utils.VideoTypeUtils
import com.oplus.gallery.business_lib.sharetransform.TransformManager
import com.oplus.gallery.foundation.ui.dialog.DialogHelper
import com.oplus.gallery.foundation.ui.dialog.ProgressDialog
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.storage.OplusEnvironment
import com.oplus.gallery.foundation.util.storage.StorageLimitHelper
import com.oplus.gallery.framework.abilities.transform.TransformCallback
import com.oplus.gallery.framework.abilities.transform.TransformType
import com.oplus.gallery.standard_lib.scheduler.session.WorkerSession
import com.oplus.gallery.standard_lib.ui.util.ToastUtil
import com.oplus.gallery.standard_lib.util.os.ContextGetter
import java.lang.ref.WeakReference

/**
 * transform HDR video to normalize video
 */
class HDRVideoTransformOperation(isVis: Boolean,
                                 paramMap: Map<String, Any>,
                                 selectedTask: ((String, Map<String, Any>) -> Unit)?) :
        MenuOperation(isVis, paramMap, selectedTask) {

    /**
     * The TRANSFORM_MAP_KEY_* constants are the keys of the map passed to setResult after a
     * successful conversion.
     */
    companion object {
        private const val TAG = "HDRVideoTransformOperation"
        const val TRANSFORM_MAP_KEY_URI = "uri"
        const val TRANSFORM_MAP_KEY_ITEM_PATH = "itemPath"
    }

    private var mediaItem: MediaItem? = null

    private lateinit var activityRef: WeakReference<Activity>

    private var workerSession: WorkerSession? = null


    /**
     * Returns false when any of the three keys is missing or holds another type, because the cast
     * throws and runCatching turns that into a failure; in that case the result is first set to
     * result_failed.
     */
    override fun onCheckAndPrepare(): Boolean = kotlin.runCatching {
        with(paramMap) {
            activityRef = this["activity"] as WeakReference<Activity>
            mediaItem = this["video_item"] as MediaItem
            workerSession = this["session"] as WorkerSession
        }
    }.onFailure {
        GLog.e(TAG, "onCheckAndPrepare :", it)
        setResult("result_failed", trackResult = TrackResult("failed_param_no_data"))
    }.isSuccess

    override fun onRun() {
        // A video that matches none of the three HDR checks is skipped without setting any result.
        if (!VideoTypeUtils.isHlgVideo(mediaItem) && !VideoTypeUtils.isDolbyVideo(mediaItem) && !VideoTypeUtils.isSpatialAudio(mediaItem)) {
            return
        }
        try {
            // Each of these early returns (no path, activity already collected, no session) also
            // leaves no result set.
            val input = mutableListOf(mediaItem?.path ?: return)
            val targetActivity = activityRef.get() ?: return
            val session = workerSession ?: return
            val transformManager = TransformManager(targetActivity, session, false)
            // The dialog cannot be dismissed by back or an outside touch; its only button cancels
            // the HDR_VIDEO transcode on the same manager that runs it.
            val dialogBuilder = ProgressDialog.Builder(targetActivity, true).apply {
                setTitle(R.string.base_transforming_to_compatible_format)
                setCancelable(false)
                setPositiveButton(
                        targetActivity.getString(android.R.string.cancel)
                ) { _, _ -> transformManager.cancelTranscoding(TransformType.HDR_VIDEO) }
            }
            val dialogHelper = DialogHelper(targetActivity, dialogBuilder)
            transformManager.submitConvertTask(
                    TransformType.HDR_VIDEO,
                    input,
                    100,
                    object : TransformCallback {
                        override fun onNoStorage(type: OplusEnvironment.StorageType) {
                            StorageTipsHelper.show(
                                    ContextGetter.context, type,
                                    StorageLimitHelper.State.NO_SPACE
                            )
                        }

                        override fun onStart(progressDialogStyle: Int) {
                            dialogHelper.showDialog(progressDialogStyle)
                        }

                        override fun onProgress(progressPercent: Int) {
                            dialogHelper.updateDialogProgress(progressPercent)
                        }

                        override fun onResult(filePathToUriMap: Map<String, Uri>, convertedStatusMaps: HashMap<String, Pair<String, String>>) {
                            GLog.d(TAG, "onResult. ${filePathToUriMap.size}, $convertedStatusMaps")
                            // Only a status whose first element is "1" counts as converted; for
                            // example Pair("1", x) leads to result_success, while any other value
                            // or a missing "hdr_video_key" entry leads to result_failed.
                            val videoConverted = convertedStatusMaps["hdr_video_key"]?.first == "1"
                            if (videoConverted) {
                                // The output Uri is looked up by the item's filePath; if either is
                                // missing the callback returns and no result is set.
                                val itemPath = mediaItem?.filePath ?: return
                                val transResMap = LinkedHashMap<String, Any>()
                                transResMap[TRANSFORM_MAP_KEY_ITEM_PATH] = itemPath
                                transResMap[TRANSFORM_MAP_KEY_URI] = filePathToUriMap[itemPath] ?: return
                                // The map keeps insertion order, so the item path comes before the
                                // new Uri.
                                setResult("result_success", transResMap, TrackResult("success", null), false)
                            } else {
                                setResult("result_failed", trackResult = TrackResult("failed_unknown"))
                            }
                        }

                        // An error only shows a toast and closes the dialog; no result is set
                        // here.
                        override fun onError(errorCode: Int) {
                            GLog.e(TAG, "submitConvertTask. onError: code = $errorCode")
                            ToastUtil.showShortToast(targetActivity.getString(R.string.base_toast_HDR_transform_failed))
                            dialogHelper.dismissDialog()
                        }

                        override fun onFinish(cancelFlag: Boolean) {
                            GLog.d(TAG, "onFinish. $cancelFlag")
                            // The "done" toast appears only when the run was not cancelled, but
                            // the dialog is closed in both cases.
                            if (!cancelFlag) {
                                ToastUtil.showShortToast(R.string.base_toast_HDR_transform_done)
                            }
                            dialogHelper.dismissDialog()
                        }
                    }
            )
        } catch (e: Exception) {
            // Exceptions thrown while building the manager or dialog, or while submitting the
            // task, are only logged, and no result is set.
            GLog.e(TAG, "submitConvertTask error", e)
        }
    }

    /**
     * Cancelling the operation itself does nothing here; the running transcode is stopped only
     * through the dialog's cancel button.
     */
    override fun cancel() {
    }

    override fun getMenuTypeForTrack(): String {
        return ""
    }

    override fun getImageAndVideoCountForTrack(): Pair<String, String>? {
        return null
    }

    override fun getCustomParamForTrack(): Map<String, String>? {
        return null
    }
}
