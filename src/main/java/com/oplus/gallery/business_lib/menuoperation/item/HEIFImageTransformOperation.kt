/*
 * Transcodes one HEIF image to JPEG by submitting a HeifTranscodeJpegSaveFileTask to the worker
 * session, then reports the saved copy through setResult. onCheckAndPrepare must fill the
 * activity, item and session fields before onRun. onRun posts progressTask to mainHandler with a
 * 500 ms delay; that task starts a Timer which feeds simulated progress to saveJobCallback while
 * the real task runs. When the task completes, the callback waits 200 ms on the main thread and
 * tears down the progress. It then publishes the result or, if cancel() set canceled in the
 * meantime, deletes the saved file on the worker session.
 */
package com.oplus.gallery.business_lib.menuoperation.item

import android.net.Uri
import android.app.Activity
import com.oplus.gallery.basebiz.R
import com.oplus.gallery.business_lib.loader.HeifTranscodeJpegSaveFileTask
import com.oplus.gallery.business_lib.loader.SaveFileTask
import com.oplus.gallery.business_lib.menuoperation.base.MenuOperation
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.foundation.fileaccess.FileAccessManager
import com.oplus.gallery.foundation.fileaccess.data.DeleteFileRequest
import com.oplus.gallery.foundation.ui.dialog.ProgressDialog
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.thread.MainSwitchHandler
import com.oplus.gallery.standard_lib.file.File
import com.oplus.gallery.standard_lib.scheduler.session.WorkerSession
import com.oplus.gallery.standard_lib.ui.util.ToastUtil
import com.oplus.gallery.standard_lib.util.os.ContextGetter
import java.lang.ref.WeakReference
import java.util.LinkedHashMap
import java.util.Timer
import java.util.TimerTask

class HEIFImageTransformOperation(isVis: Boolean, paramMap: Map<String, Any>, selectedTask: ((String, Map<String, Any>) -> Unit)?) :
        MenuOperation(isVis, paramMap, selectedTask) {

    companion object {
        private const val TAG = "HEIFImageTransformOperation"
        const val RESULT_MAP_KEY_URI = "uri"
        const val RESULT_MAP_KEY_ITEM_PATH = "itemPath"
        const val RESULT_MAP_KEY_ALBUM_PATH = "albumPath"
    }

    private var imageItem: MediaItem? = null

    internal var workerSession: WorkerSession? = null

    /**
     * Cancel does not stop the transcode; it records the flag and result_cancel, so that
     * onComplete later removes the saved file.
     */
    override fun cancel() {
        canceled = true
        setResult("result_cancel", null, TrackResult("cancel", null), false)
    }

    override fun getMenuTypeForTrack(): String = "transform_format"

    override fun getImageAndVideoCountForTrack(): Pair<String, String> = getDefaultTrackCountPair()
    override fun getCustomParamForTrack(): Map<String, String>? {
        return null
    }

    internal lateinit var activity: WeakReference<Activity>

    internal var progressDialog: ProgressDialog? = null

    internal var canceled = false

    /**
     * Created once at construction, so the same instance can be both posted to mainHandler and
     * removed from it.
     */
    internal val progressTask: Runnable = Runnable { updateProgress() }

    override fun onCheckAndPrepare(): Boolean {
        kotlin.runCatching {
            with(paramMap) {
                activity = this["activity"] as WeakReference<Activity>
                imageItem = this["img_item"] as MediaItem
                workerSession = this["session"] as WorkerSession
            }
        }.onFailure {
            GLog.e(TAG, "onCheckAndPrepare :", it)
            setResult("result_failed", trackResult = TrackResult("failed_param_no_data"))
        }.onSuccess {
            return true
        }
        return false
    }

    override fun onRun() {
        mainHandler.postDelayed(progressTask, 500L)
        workerSession?.submit(HeifTranscodeJpegSaveFileTask(ContextGetter.context, imageItem, saveJobCallback), null)
    }

    private val saveJobCallback = object : SaveFileTask.SaveJobCallback {
        override fun onComplete(result: Uri, itemPath: Path, albumPath: Path, filePath: String) {
            MainSwitchHandler.getInstance().postDelayed({
                dismissTransformProgressDialog()
                if (canceled) {
                    // The user canceled while saving, so the transcoded copy is removed again
                    workerSession?.submit({ deleteSavedImageIfNeed(filePath, result, albumPath.toString()) }, null)
                } else {
                    transformSaveFileComplete(result, itemPath, albumPath)
                }
            }, 200L)
        }

        override fun onTip(messageId: Int) {
            MainSwitchHandler.getInstance().post {
                dismissTransformProgressDialog()
                ToastUtil.showShortToast(messageId)
            }
        }

        override fun onUpdateProgress(progress: Int) {
            // Values of 100 and above are ignored, so these updates never fill the bar; completion
            // is shown by dismissing the dialog instead.
            if (progress < 100) {
                progressDialog?.setProgress(progress)
            }
        }
    }

    /**
     * Progress is simulated: because the counter is pre-incremented, the ticks every 100 ms send
     * 2, 3, … 99, which is 98 updates over about 9.8 s, and the tick that reaches 100 cancels the
     * Timer.
     */
    internal fun updateProgress() {
        val timer = Timer()
        val task = object : TimerTask() {
            var num = 1
            override fun run() {
                if (++num < 100) {
                    saveJobCallback.onUpdateProgress(num)
                } else {
                    timer.cancel()
                }
            }
        }
        timer.schedule(task, 0L, 100L)
    }

    internal fun dismissTransformProgressDialog() {
        MainSwitchHandler.getInstance().post {
            // removeCallbacks only drops progressTask if its 500 ms delay has not yet passed; a
            // Timer that has already started keeps ticking until it cancels itself at 100.
            mainHandler.removeCallbacks(progressTask)
            progressDialog?.dismiss()
        }
    }

    /**
     * The Uri is always stored but the two paths only when non-null, so a receiver should check
     * for RESULT_MAP_KEY_ITEM_PATH and RESULT_MAP_KEY_ALBUM_PATH before using them.
     */
    internal fun transformSaveFileComplete(uri: Uri, itemPath: Path?, albumPath: Path?) {
        val resultMap = LinkedHashMap<String, Any>()
        resultMap[RESULT_MAP_KEY_URI] = uri
        if (itemPath != null) {
            resultMap[RESULT_MAP_KEY_ITEM_PATH] = itemPath
        }
        if (albumPath != null) {
            resultMap[RESULT_MAP_KEY_ALBUM_PATH] = albumPath
        }
        setResult("result_success", resultMap, TrackResult("success", null), false)
        ToastUtil.showShortToast(R.string.base_dialog_transform_to_jpeg_done)
    }

    internal fun deleteSavedImageIfNeed(filePath: String, result: Uri, albumPath: String) {
        kotlin.runCatching {
            // albumPath is the parent and filePath the child of the File built here.
            val mediaFile = File(albumPath, filePath)
            val request = DeleteFileRequest
                    .Builder()
                    .setFile(mediaFile)
                    .setUri(result)
                    .setImage(false)
                    .builder()
            // A false return or a thrown exception is only logged, so a copy that cannot be
            // deleted stays on storage.
            if (!FileAccessManager.getInstance().delete(ContextGetter.context, request)) {
                GLog.d(TAG, "deleteSavedImageIfNeed, delete file failed. mediaFile = $mediaFile")
            }
        }.onFailure {
            GLog.w(TAG, "deleteSavedVideoIfNeed, Exception:", it)
        }
    }

}
