/*
 * Converts a list of HDR videos one at a time through HDRVideoTransformImpl and reports start,
 * progress, results and errors to a TransformCallback. start checks free storage and opens the
 * first item on the Meicam edit dispatcher. When the engine listener reports that an export is
 * complete, the saved file is updated and scanned, and onScanCompleted then posts
 * MSG_TRANSFORM_NEXT to a main-looper handler. That handler opens the next item or, after the last
 * one, schedules MSG_TRANSFORM_END. Failures and cancels reach the same handler through
 * postExitMessage, and each ending branch reports its result and calls release.
 */
package com.oplus.gallery.abilities.transform.channel.hdr

import android.content.Context
import android.media.MediaScannerConnection.OnScanCompletedListener
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.os.Message
import com.oplus.gallery.abilities.transform.channel.BaseTransformChannel
import com.oplus.gallery.addon.osense.CpuFrequencyManager
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.storage.SandBoxUtils
import com.oplus.gallery.framework.abilities.transform.TransformCacheTool
import com.oplus.gallery.framework.abilities.transform.TransformCallback
import com.oplus.gallery.framework.abilities.transform.TransformLimit
import com.oplus.gallery.framework.abilities.transform.TransformStorage
import com.oplus.gallery.framework.abilities.transform.TransformType
import com.oplus.gallery.framework.abilities.transform.data.BaseTransformInfo
import com.oplus.gallery.framework.abilities.transform.data.HdrVideoTransformInfo
import com.oplus.gallery.framework.abilities.transform.hdr.HdrVideoTransformListener
import com.oplus.gallery.standard_lib.app.AppScope
import com.oplus.gallery.standard_lib.app.MeicamEdit
import com.oplus.gallery.standard_lib.file.File
import com.oplus.gallery.standard_lib.scheduler.session.WorkerSession
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * isSupport always returns false and setLimit ignores its argument, so the channel is driven only
 * by setDataSource, start and cancel.
 */
class HdrVideoTransformChannel(
    context: Context,
    storage: TransformStorage,
    workerSession: WorkerSession
) : BaseTransformChannel(context, storage, workerSession, null) {

    /**
     * Maps each source file path to the Uri of its converted copy. Entries are added when an
     * export completes, and every ending handler branch passes the map to onResult and then clears
     * it.
     */
    private val savedUris = mutableMapOf<String, Uri>()
    /**
     * The item now being converted; it is set whenever an item is opened and read by the progress
     * and scan steps.
     */
    private var currentInfo: HdrVideoTransformInfo? = null
    /**
     * Index into infoList; it is reset in start and advanced only by MSG_TRANSFORM_NEXT.
     */
    private var currentIndex: Int = 0

    /**
     * Holds one entry under KEY_HDR_VIDEO. The ending handler branches set its first value to "1",
     * "2", "0" or "3", and start never resets it.
     */
    private var resultMap: HashMap<String, Pair<String, String?>> = hashMapOf(KEY_HDR_VIDEO to Pair("0", null))

    /**
     * Sum of the durations of the valid items, used as the divisor for each item's share of the
     * progress.
     */
    private var totalDuration: Long = 0
    /**
     * Percentage already earned by items whose saved file has been scanned; onScanCompleted adds
     * to it.
     */
    private var progressBase: Int = 0
    /**
     * Last progress value reported; it only rises and is capped at 100.
     */
    private var progress: Int = 0
    /**
     * Sum of the item sizes, checked against free storage in start.
     */
    private var totalSize: Long = 0

    /**
     * Created lazily by getOrCreateImpl and set to null in release, so a later call builds a fresh
     * instance.
     */
    private var transformImpl: HDRVideoTransformImpl? = null

    /**
     * Runs on the main looper. Every branch except MSG_TRANSFORM_NEXT ends the run: it reports to
     * the callback, clears savedUris and calls release, which drops all pending messages.
     */
    private val mainHandler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                MSG_TRANSFORM_END -> {
                    // A normal end reports onFinish(false) and then sets the result value to "1".
                    transformCallback?.onFinish(false)
                    resultMap[KEY_HDR_VIDEO] = Pair("1", null)
                    transformCallback?.onResult(savedUris, resultMap)
                    savedUris.clear()
                    GLog.d(TAG, 3, "MSG_TRANSFORM_END")
                    this@HdrVideoTransformChannel.release()
                }
                MSG_TRANSFORM_EXIT -> {
                    // Deleting the partly saved video runs on the background dispatcher while the
                    // callback is told at once, so the two have no fixed order.
                    launchTask("cancel", null, {
                        getOrCreateImpl()?.deleteSavedVideoIfNeed()
                    })
                    transformCallback?.onError(msg.arg1)
                    resultMap[KEY_HDR_VIDEO] = Pair("2", null)
                    transformCallback?.onResult(savedUris, resultMap)
                    savedUris.clear()
                    GLog.d(TAG, 3, "MSG_TRANSFORM_EXIT")
                    this@HdrVideoTransformChannel.release()
                }
                MSG_TRANSFORM_EXIT_IS_CANCELED -> {
                    launchTask("cancel", null, {
                        getOrCreateImpl()?.deleteSavedVideoIfNeed()
                    })
                    transformCallback?.onFinish(true)
                    resultMap[KEY_HDR_VIDEO] = Pair("0", null)
                    transformCallback?.onResult(savedUris, resultMap)
                    savedUris.clear()
                    GLog.d(TAG, 3, "MSG_TRANSFORM_EXIT_IS_CANCELED")
                    this@HdrVideoTransformChannel.release()
                }
                MSG_TRANSFORM_EXIT_WITH_LISTENER -> {
                    transformCallback?.onFinish(true)
                    resultMap[KEY_HDR_VIDEO] = Pair("3", null)
                    transformCallback?.onResult(savedUris, resultMap)
                    savedUris.clear()
                    GLog.d(TAG, 3, "MSG_TRANSFORM_EXIT_WITH_LISTENER")
                    this@HdrVideoTransformChannel.release()
                }
                MSG_TRANSFORM_NEXT -> {
                    GLog.d(TAG, 3, "MSG_TRANSFORM_NEXT")
                    // The timeline of the finished item is removed before the index moves on. The
                    // increment and the opening of the next item run on the background dispatcher,
                    // not on the main thread.
                    launchTask("next", null, {
                        getOrCreateImpl()?.removeTimeLine()
                        currentIndex++
                        if (currentIndex < infoList.size) {
                            (infoList[currentIndex] as? HdrVideoTransformInfo)?.let {
                                currentInfo = it
                                getOrCreateImpl()?.let { trans ->
                                    if (trans.setDataSource(it.uri.toString(), it.filePath)) {
                                        if (!trans.createVideoFile(it.dateTaken)) {
                                            postExitMessage(false, 1)
                                        }
                                    } else {
                                        GLog.e(TAG, 3, "init videoTransformManager error!")
                                        postExitMessage(false, 6)
                                    }
                                }
                            }
                        } else {
                            // Pending END messages are removed first so that only one is queued,
                            // and it arrives after MSG_DELAY_MS_TRANSFORM_END.
                            mainHandler.removeMessages(MSG_TRANSFORM_END)
                            mainHandler.sendEmptyMessageDelayed(MSG_TRANSFORM_END, MSG_DELAY_MS_TRANSFORM_END)
                        }
                    })
                }
            }
        }
    }

    /**
     * Receives export state and progress from the engine; these calls may arrive on threads other
     * than the main thread.
     */
    private val engineListener = object : HdrVideoTransformListener {
        override fun onExportStatusChange(state: Int) {
            GLog.d(TAG, 3) { "TransformEngineListener state = $state" }
            when (state) {
                EXPORT_STATE_COMPLETE -> {
                    // The file's last-modified time is passed to the save update. In sandbox mode
                    // with non-cache storage, a failed update exits with code 1 and skips the
                    // scan. Otherwise a failed update only leaves no Uri, and the scan still runs.
                    launchTask("complete", null, {
                        currentInfo?.let {
                            val date = File(it.filePath).lastModified()
                            getOrCreateImpl()?.let { transform ->
                                if (SandBoxUtils.isSandboxMode() && storage != TransformStorage.CACHE) {
                                    if (!transform.updateSavedFileSandbox(date)) {
                                        postExitMessage(false, 1)
                                        return@launchTask
                                    }
                                    savedUris[it.filePath] = transform.getSavedUri()
                                } else {
                                    if (transform.updateSavedFile(date)) {
                                        savedUris[it.filePath] = transform.getSavedUri()
                                    }
                                }
                            }
                        }
                        // The scan callback calls onScanCompleted, which is the only path that
                        // moves on to the next item.
                        getOrCreateImpl()?.scanFileWhenSaved(com.oplus.gallery.foundation.util.media.MediaStoreScannerHelper.SingleFileScanCompleteListener { onScanCompleted() })
                    })
                }
                EXPORT_STATE_CANCEL -> {
                    GLog.d(TAG, 3, "onExportStatusChange, is canceled!")
                    // A cancel from the engine takes the same path as cancel().
                    postExitMessage(true, -1)
                }
                EXPORT_STATE_FAIL -> {
                    postExitMessage(false, 5)
                }
            }
        }

        override fun onExportProgressChange(progress: Int) {
            currentInfo?.let {
                // The engine progress is scaled by this item's share of the total duration. For
                // example, with durations 30 of 40, progressBase 0 and engine progress 50,
                // timeProgress is 37 and newProgress is 37.
                val timeProgress = ((it.duration.toFloat() / totalDuration) * progress).toInt()
                val newProgress = progressBase + timeProgress
                when {
                    // Lower values are ignored so that the progress never goes backwards, but
                    // onProgress is still called each time with the current value.
                    newProgress >= 100 -> {
                        this@HdrVideoTransformChannel.progress = 100
                    }
                    this@HdrVideoTransformChannel.progress < newProgress -> {
                        this@HdrVideoTransformChannel.progress = newProgress
                    }
                }
                transformCallback?.onProgress(this@HdrVideoTransformChannel.progress)
            }
        }
    }

    /**
     * Items that are not HdrVideoTransformInfo stay in infoList but add nothing to the totals.
     */
    override fun setDataSource(infoList: List<BaseTransformInfo>) {
        totalDuration = 0
        totalSize = 0
        this.infoList.clear()
        this.infoList.addAll(infoList)
        this.infoList.forEach {
            val info = it as? HdrVideoTransformInfo
            if (info == null) {
                GLog.e(TAG, 3, "setDataSource. infoList is not HdrVideoTransformInfo!")
                return@forEach
            }
            totalDuration += info.duration
            totalSize += info.size
        }
        GLog.d(TAG, 3) { "setDataSource. $totalDuration, $totalSize" }
    }

    override fun setLimit(limit: TransformLimit) {
    }

    override fun start(callback: TransformCallback?) {
        // Progress is reset and onStart(0) is sent on the caller's thread before any background
        // work begins.
        progressBase = 0
        progress = 0
        this.transformCallback = callback
        this.transformCallback?.onStart(0)
        launchTask("start", null, {
            var supported = true
            //check storage is enough
            getOrCreateImpl()?.let {
                // If storage is too small, the run exits with code 0 and supported stops the item
                // from being opened.
                it.checkStorageEnough(totalSize, callback).takeIf { enough ->
                    !enough
                }?.let {
                    GLog.w(TAG, 3, "checkSupportTransform, storage is not enough, exit!")
                    supported = false
                    postExitMessage(false, 0)
                }
            }

            if (!supported) {
                return@launchTask
            }

            //init source
            currentIndex = 0
            // An empty list goes straight to the delayed END message.
            if (currentIndex < infoList.size) {
                (infoList[currentIndex] as? HdrVideoTransformInfo)?.let {
                    currentInfo = it
                    getOrCreateImpl()?.let { trans ->
                        if (trans.setDataSource(it.uri.toString(), it.filePath)) {
                            if (!trans.createVideoFile(it.dateTaken)) {
                                postExitMessage(false, 1)
                            }
                        } else {
                            GLog.e(TAG, 3, "init videoTransformManager error!")
                            postExitMessage(false, 6)
                        }
                    }
                }
            } else {
                mainHandler.removeMessages(MSG_TRANSFORM_END)
                mainHandler.sendEmptyMessageDelayed(MSG_TRANSFORM_END, MSG_DELAY_MS_TRANSFORM_END)
            }
        })
    }

    override fun cancel() {
        // Posts the same cancel exit that an engine cancel produces.
        postExitMessage(true, -1)
    }

    override fun cleanCache(): Boolean {
        return TransformCacheTool.cleanHdrCache()
    }

    override fun isSupport(targetPackageName: String): Boolean {
        return false
    }

    override fun getType(): TransformType {
        return TransformType.HDR_VIDEO
    }

    override fun release() {
        // The CPU frequency action is set on the caller's thread, and the rest of the cleanup runs
        // on the background dispatcher.
        CpuFrequencyManager.setAction(CpuFrequencyManager.Action.STORAGE_BOOST, 1)
        launchTask("release", null, {
            getOrCreateImpl()?.release()
            transformImpl = null
            // Removing callbacks and messages also drops an END or NEXT message that is already
            // queued.
            mainHandler.removeCallbacksAndMessages(null)
        })
    }

    private fun getOrCreateImpl(): HDRVideoTransformImpl? {
        if (transformImpl == null) {
            transformImpl = HDRVideoTransformImpl(context, storage, engineListener)
        }
        return transformImpl
    }

    /**
     * A cancel carries no code. Other exits pass exitCode in arg1 to onError: 0 storage, 1 sandbox
     * update or video file creation, 5 export failed, 6 data source failed.
     */
    private fun postExitMessage(isCanceled: Boolean, exitCode: Int) {
        // Each kind of exit removes its own pending message before sending, so repeated exits of
        // one kind leave only one queued.
        if (isCanceled) {
            mainHandler.removeMessages(MSG_TRANSFORM_EXIT_IS_CANCELED)
            mainHandler.sendEmptyMessage(MSG_TRANSFORM_EXIT_IS_CANCELED)
        } else {
            mainHandler.removeMessages(MSG_TRANSFORM_EXIT)
            val msg = Message()
            msg.what = MSG_TRANSFORM_EXIT
            msg.arg1 = exitCode
            mainHandler.sendMessage(msg)
        }
    }

    /**
     * Runs [block] on the Meicam edit dispatcher of the app scope.
     */
    private fun launchTask(name: String, onError: ((Throwable) -> Unit)? = null, block: () -> Unit) {
        AppScope.launch(Dispatchers.MeicamEdit) {
            // Exceptions from block are caught and logged. Every call in this class passes a null
            // onError, so failures are only logged.
            runCatching { block() }.onFailure {
                GLog.e(TAG, 3, "launchTask $name error: ${it.message}")
                onError?.invoke(it)
            }
        }
    }

    /** The saved file has been scanned: its share is added to the progress and the next file is started. */
    internal fun onScanCompleted() {
        // The finished item's share is added as a whole percentage. For example, with durations 30
        // of 40 the base rises by 75, and three equal items give 33 each, for a total of 99.
        currentInfo?.let {
            // Avoid dividing by a zero total duration
            if (totalDuration == 0L) {
                GLog.d(TAG, "totalDuration is 0, reset 1")
                totalDuration = 1L
            }
            progressBase += (it.duration.toFloat() / totalDuration * 100).toInt()
        }
        // NEXT is posted even when currentInfo is null, and a pending NEXT is removed first so
        // that only one is queued.
        mainHandler.removeMessages(MSG_TRANSFORM_NEXT)
        mainHandler.sendEmptyMessage(MSG_TRANSFORM_NEXT)
    }

    companion object {
        private const val TAG = "HdrVideoTransformChannel"
        private const val KEY_HDR_VIDEO = "hdr_video_key"
        /**
         * The what codes handled by mainHandler.
         */
        private const val MSG_TRANSFORM_END = 1
        private const val MSG_TRANSFORM_NEXT = 2
        private const val MSG_TRANSFORM_EXIT_WITH_LISTENER = 3
        private const val MSG_TRANSFORM_EXIT_IS_CANCELED = 4
        private const val MSG_TRANSFORM_EXIT = 5
        /**
         * Delay, in milliseconds, before MSG_TRANSFORM_END is delivered.
         */
        private const val MSG_DELAY_MS_TRANSFORM_END = 1000L

        // Export states reported by HdrVideoTransformListener.onExportStatusChange
        private const val EXPORT_STATE_COMPLETE = 2
        private const val EXPORT_STATE_CANCEL = 3
        private const val EXPORT_STATE_FAIL = 4
    }
}
