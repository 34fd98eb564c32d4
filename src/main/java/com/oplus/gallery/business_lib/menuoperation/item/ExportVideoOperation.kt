/*
 * Exports the embedded video of each selected olive photo as its own MP4 in DCIM/Camera, behind a
 * cancelable progress dialog. onCheckAndPrepare collects the paths and the fragment, and onRun
 * shows the dialog and launches the export coroutine on the activity's lifecycle scope. The
 * internal methods are what that coroutine and the listeners call: initExportVideoInfo decodes the
 * items and checks free space, exportVideoFile runs one engine per item in turn, and
 * handleExportVideoResult turns the outcome into a result. A cancel sets a volatile flag and
 * closes the running engine, and the files written so far stay listed so they can be deleted.
 */
package com.oplus.gallery.business_lib.menuoperation.item

import android.content.Context
import android.os.Environment
import android.os.StatFs
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.oplus.aiunit.vision.ExportVideoCancelListener
import com.oplus.aiunit.vision.showExportStorageDialog
import com.oplus.gallery.basebiz.R
import com.oplus.gallery.basebiz.helper.StorageTipsHelper
import com.oplus.gallery.business_lib.menuoperation.base.MenuOperation
import com.oplus.gallery.business_lib.menuoperation.helper.LoadingProgressDialogHelper
import com.oplus.gallery.business_lib.menuoperation.item.exportvideo.ExportVideoEngineFactory
import com.oplus.gallery.business_lib.menuoperation.item.exportvideo.ExportVideoEngineType
import com.oplus.gallery.business_lib.menuoperation.item.exportvideo.ExportVideoOptions
import com.oplus.gallery.business_lib.menuoperation.item.exportvideo.IExportVideoEngine
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.business_lib.model.data.local.utils.LocalMediaDataHelper
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.olive_decoder.MicroVideo
import com.oplus.gallery.olive_decoder.OLiveDecode
import com.oplus.gallery.standard_lib.util.os.ContextGetter
import com.oplus.gallery.videoeditor.data.VideoSpecification
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.io.File
import java.lang.ref.WeakReference
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.jvm.internal.Ref

/**
 * Menu action 45: exports the videos of the selected olive (live) photos as separate video files
 * beside the camera videos. Each olive video is cut out of its photo file by the export engine
 * (offset/length of the embedded video), with a cancelable progress dialog.
 */
class ExportVideoOperation(
    isRunOnMain: Boolean,
    param: Map<String, Any?>,
    callback: ((String, Map<String, Any?>) -> Unit)?
) : MenuOperation(isRunOnMain, param, callback) {

    /** Progress of the item at [isComplete] (its index in the export). */
    interface OnExportVideoCallback {
        fun onProgressChange(progress: Int, isComplete: Int)
    }

    /**
     * Pairs an item with its decoded video, whose offset and length locate the clip inside the
     * photo file.
     */
    private class ExportItem(val mediaItem: MediaItem, val video: MicroVideo)

    internal var itemPathList: List<Path> = emptyList()
    internal var dialogHelper: LoadingProgressDialogHelper? = null
    internal val appContext: Context = ContextGetter.context
    internal val storageDialog = StorageTipsHelper()
    /**
     * Set to the item count when the space check fails. It blocks the export and selects the
     * no-space result.
     */
    internal var notEnoughSpaceCount: Int = 0
    internal var shortfallBytes: Long = 0L

    internal val currentActivity: AppCompatActivity?
        get() = fragmentRef?.get()?.activity as? AppCompatActivity

    /**
     * Held weakly so a queued operation does not keep a destroyed fragment alive. currentActivity
     * is null once it is gone.
     */
    private var fragmentRef: WeakReference<Fragment>? = null
    private val exportItems = mutableListOf<ExportItem>()
    /**
     * Each output file is added before its save starts, so a cancel can also remove a partly
     * written file.
     */
    private val exportedFiles = CopyOnWriteArrayList<File>()
    /**
     * The engine currently exporting, kept so operationCancel can close it mid-export; it is
     * cleared after the loop.
     */
    private var engine: IExportVideoEngine? = null

    /**
     * Written by cancel from the dialog side and read in the export loop, so every write has to be
     * visible across threads.
     */
    @Volatile
    private var isCancelled = false
    private var exportResult: String? = null

    override fun onCheckAndPrepare(): Boolean {
        @Suppress("UNCHECKED_CAST")
        fragmentRef = paramMap["fragment_ref"] as? WeakReference<Fragment>
        // Non-Path entries are dropped. An empty or missing list falls back to the single "path"
        // parameter.
        val pathList = (paramMap["path_list"] as? List<*>)?.filterIsInstance<Path>().orEmpty()
        itemPathList = pathList.ifEmpty { listOfNotNull(paramMap["path"] as? Path) }
        if (itemPathList.isEmpty() || (fragmentRef?.get() == null)) {
            GLog.e(TAG, "onCheckAndPrepare, no path or fragment")
            setResult("result_error_no_data", trackResult = TrackResult("failed_param_no_data"))
            return false
        }
        return true
    }

    override fun getImageAndVideoCountForTrack(): Pair<String?, String?>? = getImageAndVideoCount(itemPathList)

    override fun getMenuTypeForTrack(): String = "export_video"

    override fun getCustomParamForTrack(): Map<*, *>? = null

    override fun onRun() {
        val activity = currentActivity
        if (activity == null) {
            setResult("result_error_no_data", trackResult = TrackResult("failed_param_no_context"))
            return
        }
        // The dialog is shown before the coroutine starts, so cancel is available during decoding
        // too.
        dialogHelper = LoadingProgressDialogHelper(activity).also { dialog ->
            dialog.setTitle(R.string.base_export_video)
            dialog.cancelListener = ExportVideoCancelListener(this, dialog)
            dialog.showDialog()
        }
        activity.lifecycleScope.launch(Dispatchers.Main) {
            ExportToCoroutine(this@ExportVideoOperation, activity).invoke(this)
        }
    }

    /** Reads the embedded video of every olive item and checks the free space for them. */
    internal fun initExportVideoInfo() {
        exportItems.clear()
        itemPathList.forEach { path ->
            val mediaItem = LocalMediaDataHelper.getLocalMediaItem(path) ?: return@forEach
            // Decoding failures are swallowed here. Items without a video, or with a zero length,
            // are skipped with a warning.
            val video = runCatching { OLiveDecode.create(mediaItem.filePath).decode()?.microVideo }.getOrNull()
            if ((video != null) && (video.length > 0)) {
                exportItems.add(ExportItem(mediaItem, video))
            } else {
                GLog.w(TAG, "initExportVideoInfo, no olive video in $path")
            }
        }
        val needBytes = exportItems.sumOf { it.video.length }
        // If the free space can't be read, it counts as unlimited and the check passes. Example:
        // 300 MB needed and 200 MB free give a shortfall of 100 MB.
        val freeBytes = runCatching { StatFs(outputDir().absolutePath).availableBytes }.getOrDefault(Long.MAX_VALUE)
        if (needBytes > freeBytes) {
            notEnoughSpaceCount = exportItems.size
            shortfallBytes = needBytes - freeBytes
        }
    }

    /** Exports the items one after the other; true when every one succeeded. */
    internal suspend fun exportVideoFile(activity: AppCompatActivity, callback: OnExportVideoCallback): Boolean {
        if (exportItems.isEmpty() || (notEnoughSpaceCount > 0)) {
            return false
        }
        var allSuccess = true
        // The `return false` inside this inline lambda leaves exportVideoFile itself, which stops
        // the remaining items. `return@forEachIndexed` only moves on to the next item.
        exportItems.forEachIndexed { index, item ->
            if (isCancelled || activity.isDestroyed) {
                return false
            }
            val file = File(outputDir(), createFileName(item.mediaItem, index))
            // A new engine is made for each item and sized to that item's width and height.
            val exportEngine = ExportVideoEngineFactory.create(ExportVideoEngineType.MEICAM)
            engine = exportEngine
            val specification = VideoSpecification(item.mediaItem.width, item.mediaItem.height, DEFAULT_FPS)
            if (!exportEngine.initEngine(appContext, specification)) {
                exportEngine.close()
                allSuccess = false
                return@forEachIndexed
            }
            val completed = CompletableDeferred<Boolean>()
            // A fresh BooleanRef and deferred for each item keep one clip's completion apart from
            // the next.
            exportEngine.registerExportVideoCallback(
                PartClipExportCallback(
                    ExportProgressRelay(callback, index), this,
                    com.oplus.gallery.standard_lib.file.File(file), Ref.BooleanRef(), exportEngine, completed
                )
            )
            exportEngine.appendVideoClip(
                item.mediaItem.contentUri, item.video.offset, item.video.length,
                item.video.videoStartUs ?: 0L, item.video.videoEndUs ?: 0L
            )
            exportedFiles.add(file)
            val started = exportEngine.saveVideo(
                file.absolutePath, ExportVideoOptions(item.mediaItem.dateTakenInMs, item.mediaItem.height)
            )
            // The await is reached only when saveVideo started. If saveVideo returns false, the
            // item fails at once instead of waiting for a callback.
            val success = started && completed.await()
            exportEngine.unRegisterExportVideoCallback()
            allSuccess = allSuccess && success
        }
        engine = null
        return allSuccess && !isCancelled
    }

    internal fun handleProgressData(progress: Int, index: Int) {
        val count = exportItems.size.coerceAtLeast(1)
        // Maps a per-item 0–100 progress onto the whole export. Example: 3 items, index 1,
        // progress 50 gives (100 + 50) / 3 = 50. The count is at least 1, so an empty list can't
        // divide by zero.
        val total = ((index * MAX_PROGRESS) + progress.coerceIn(0, MAX_PROGRESS)) / count
        // Progress can arrive off the main thread, so the dialog update is posted to the main
        // handler.
        mainHandler.post { dialogHelper?.updateDialogProgress(total) }
    }

    internal fun handleExportVideoResult(result: Boolean) {
        dialogHelper?.dismissDialog()
        dialogHelper = null
        // Order matters: a cancel wins over a space failure, and both win over the engine result.
        when {
            isCancelled || (exportResult == "result_cancel") -> setResult("result_cancel")
            notEnoughSpaceCount > 0 -> {
                currentActivity?.let { showExportStorageDialog(it) }
                setResult("result_failed", trackResult = TrackResult("failed_no_space"))
            }
            result -> setResult("result_success")
            else -> setResult("result_failed", trackResult = TrackResult("failed_export"))
        }
    }

    internal fun setExportResult(result: String) {
        exportResult = result
    }

    internal fun operationCancel() {
        isCancelled = true
        // Closing the engine cuts off the running clip. The loop sees the flag before the next
        // item.
        engine?.close()
    }

    /** Removes the files of a cancelled export. */
    internal fun deleteExportedFiles() {
        exportedFiles.forEach { file ->
            if (file.exists() && !file.delete()) {
                GLog.w(TAG, "deleteExportedFiles, delete failed: ${file.name}")
            }
        }
        exportedFiles.clear()
    }

    override fun cancel() {
        operationCancel()
    }

    /**
     * The directory is created on each call, so callers get an existing path.
     */
    private fun outputDir(): File =
        File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera").apply { mkdirs() }

    private fun createFileName(mediaItem: MediaItem, index: Int): String {
        // A fixed locale keeps the digits of the timestamp the same whatever the device language.
        val time = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(Date(System.currentTimeMillis()))
        // The media id and index keep names distinct when several items are exported within the
        // same second.
        return "VID_${time}_${mediaItem.mediaId}_$index.mp4"
    }

    companion object {
        private const val TAG = "ExportVideoOperation"
        private const val MAX_PROGRESS = 100
        private const val DEFAULT_FPS = 30f
    }
}
