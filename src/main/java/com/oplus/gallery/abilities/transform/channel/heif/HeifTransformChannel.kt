/*
 * Converts each queued item on background worker tasks while a Handler on the main looper drives a
 * paced progress bar and reports to the caller's TransformCallback. setDataSource stores the items
 * and their count, then start resets the shared result maps, futures and finished counter, posts
 * MSG_START and submits one task per item. The handler ticks MSG_PROGRESS every 10 ms, moving the
 * shown progress only while it trails the finished share read from finishedCount. At 100,
 * MSG_SUCCESS reports onFinish and onResult once the run has lasted over COMPLETE_TIME; cancel
 * stops unfinished futures and posts MSG_CANCEL instead.
 */
package com.oplus.gallery.abilities.transform.channel.heif

import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import com.oplus.aiunit.vision.CancelTaskStateLog
import com.oplus.aiunit.vision.FutureDoneDispatcher
import com.oplus.aiunit.vision.HandleMessageCompleteLog
import com.oplus.aiunit.vision.HeifTimeCostLog
import com.oplus.aiunit.vision.HeifUpdateLogMessage
import com.oplus.aiunit.vision.TransformPathMessage
import com.oplus.gallery.abilities.transform.channel.BaseTransformChannel
import com.oplus.gallery.business_lib.model.config.allowlist.HeifShareSupportAppConfig
import com.oplus.gallery.foundation.tracing.helper.LaunchExitPopupTrackHelper
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.transform.TransformCacheTool
import com.oplus.gallery.framework.abilities.transform.TransformCallback
import com.oplus.gallery.framework.abilities.transform.TransformLimit
import com.oplus.gallery.framework.abilities.transform.TransformState
import com.oplus.gallery.framework.abilities.transform.TransformStorage
import com.oplus.gallery.framework.abilities.transform.TransformType
import com.oplus.gallery.framework.abilities.transform.data.BaseTransformInfo
import com.oplus.gallery.framework.abilities.transform.data.HeifTransformInfo
import com.oplus.gallery.standard_lib.file.File
import com.oplus.gallery.standard_lib.scheduler.session.WorkerSession
import java.util.Locale
import java.util.concurrent.Future
import java.util.concurrent.atomic.AtomicInteger

class HeifTransformChannel(context: Context, storage: TransformStorage, workerSession: WorkerSession) :
    BaseTransformChannel(context, storage, workerSession, TransformCacheTool.getHeifCacheDir()) {
    companion object {
        private const val TAG = "HeifTransformChannel"
        private const val MSG_START: Int = 10000
        private const val MSG_PROGRESS: Int = 10001
        private const val MSG_SUCCESS: Int = 10002
        private const val MSG_CANCEL: Int = 10003
        private const val MSG_ERROR: Int = 10004
        private const val PROGRESS_STEP_DEFAULT: Int = 1
        /**
         * Step used once success is pending; it bypasses the finished-share check so the bar keeps
         * moving without waiting for more finished items.
         */
        private const val PROGRESS_STEP_COMPLETE: Int = 5
        private const val PROGRESS_MAX = 100
        /**
         * Minimum run time in milliseconds before success is reported, measured from MSG_START
         * handling.
         */
        private const val COMPLETE_TIME = 500L
    }

    /**
     * Set when MSG_START is handled, and read both by the success timing check and by the cancel
     * tracking call.
     */
    var startTime: Long = 0
    var totalCount: Int = 0
    var progress = 0
    /**
     * Passed unchanged to onResult on success, cancel and error; start clears it before each run.
     */
    val resultPairs: HashMap<String, Pair<String, String?>> = HashMap()
    /**
     * Cleared by start and again on cancel, so a cancelled run reports an empty uri map.
     */
    val resultUris: MutableMap<String, Uri> = mutableMapOf()
    /**
     * Holds one future per submitted item so cancel can stop the ones not yet done.
     */
    val futures: MutableList<Future<File>> = mutableListOf()
    /**
     * Counts finished items and sets the target share for the progress bar; start resets it to 0.
     */
    val finishedCount = AtomicInteger(0)

    /**
     * Bound to the main looper, so every message branch runs on the main thread.
     */
    val messageHandler: MessageHandler = MessageHandler(context.mainLooper)
    /**
     * Either 0 (hold), 1 (advance) or PROGRESS_STEP_COMPLETE; MSG_START resets it to the default.
     */
    var progressStep = PROGRESS_STEP_DEFAULT

    override fun getType(): TransformType {
        return TransformType.HEIF
    }

    override fun release() {
    }

    override fun setLimit(limit: TransformLimit) {
    }

    /**
     * Copies the list rather than keeping the caller's reference, and stores the count start
     * needs.
     */
    override fun setDataSource(infoList: MutableList<BaseTransformInfo>) {
        totalCount = infoList.size
        this.infoList.clear()
        this.infoList.addAll(infoList)
    }

    override fun start(callback: TransformCallback?) {
        // Returns without effect on an empty source, which also keeps totalCount above zero for
        // the progress division. A second start while one is running is ignored as well.
        if (totalCount <= 0 || currentState == TransformState.START) return
        currentState = TransformState.START
        finishedCount.set(0)
        resultUris.clear()
        resultPairs.clear()
        futures.clear()
        this.transformCallback = callback
        // Posted before the tasks are submitted, so the start callback is queued ahead of any
        // progress tick.
        messageHandler.sendEmptyMessage(MSG_START)
        infoList.forEachIndexed { index, info ->
            val filePath = info.filePath
            // Only HeifTransformInfo carries a rotation; any other info type uses 0.
            val rotation = if (info is HeifTransformInfo) info.rotation else 0
            GLog.e(TAG, 3, TransformPathMessage(filePath, index))
            // Falls back to 100 when configs has no "quality" entry or the value is not an Int.
            val quality = configs["quality"] as? Int ?: 100
            val future = workerSession.submit(
                HEIFTranscodingJpegTask(
                    filePath,
                    cacheFolder,
                    quality,
                    rotation
                ),
                @Suppress("UNCHECKED_CAST")
                (FutureDoneDispatcher(this, filePath, 0) as com.oplus.gallery.standard_lib.scheduler.FutureListener<File>)
            )
            futures.add(future)
        }
    }

    override fun cancel() {
        GLog.v(TAG, 3, CancelTaskStateLog(this))
        // Guarding on state makes repeated cancels post MSG_CANCEL only once, but the tracking
        // call below runs on every call.
        if (currentState != TransformState.CANCEL) {
            currentState = TransformState.CANCEL
            futures.forEach {
                if (it.isDone.not()) {
                    // Passing false lets tasks that are already running finish, so only pending
                    // ones are stopped.
                    it.cancel(false)
                }
            }
            messageHandler.sendEmptyMessage(MSG_CANCEL)
        }
        LaunchExitPopupTrackHelper.trackSendTranscodingDialogCancelClick(
            System.currentTimeMillis() - startTime
        )
    }

    override fun cleanCache(): Boolean {
        val clean = TransformCacheTool.cleanHeifCache()
        return clean
    }

    override fun isSupport(targetPackageName: String): Boolean {
        // An empty or null-equivalent empty name is never supported.
        if (TextUtils.isEmpty(targetPackageName)) {
            return false
        }
        val dataBaseCache = HeifShareSupportAppConfig.getDefaultAppInfos()
        // The lookup uses the locale-independent lowercase form of the name.
        val isSupport = dataBaseCache.contains(targetPackageName.lowercase(Locale.ROOT))
        GLog.v(TAG, 3)  {
                "isSupport $targetPackageName is support result:$isSupport"
        }
        return isSupport
    }

    inner class MessageHandler(looper: Looper) : Handler(looper) {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                MSG_START -> {
                    GLog.i(TAG, 3, "handleMessage. MSG_START")
                    startTime = System.currentTimeMillis()
                    progress = 0
                    progressStep = PROGRESS_STEP_DEFAULT
                    transformCallback?.onStart(0)
                    // Starts the 10 ms progress loop.
                    messageHandler.sendEmptyMessageDelayed(MSG_PROGRESS, 10)
                }

                MSG_PROGRESS -> {
                    // Advance only while the shown progress is behind the finished share, unless completing
                    if (progressStep != PROGRESS_STEP_COMPLETE) {
                        // Integer share of finished items, for example 1 of 4 finished gives
                        // 1*100/4 = 25, so the bar climbs by 1 per tick up to 25 and then holds
                        // with step 0.
                        progressStep = if (progress < (finishedCount.get() * PROGRESS_MAX / totalCount)) {
                            PROGRESS_STEP_DEFAULT
                        } else {
                            0
                        }
                    }
                    progress += progressStep
                    transformCallback?.onProgress(progress)
                    if (progress < PROGRESS_MAX) {
                        // Removing first keeps only one pending tick, so duplicate posts cannot
                        // speed the bar up.
                        messageHandler.removeMessages(MSG_PROGRESS)
                        messageHandler.sendEmptyMessageDelayed(MSG_PROGRESS, 10)
                    } else {
                        // Clamps the value kept for later ticks to the maximum.
                        progress = PROGRESS_MAX
                        messageHandler.removeMessages(MSG_SUCCESS)
                        messageHandler.sendEmptyMessageDelayed(MSG_SUCCESS, 10)
                    }
                }

                MSG_SUCCESS -> {
                    GLog.d(TAG, 3, HandleMessageCompleteLog(this@HeifTransformChannel))
                    val currentTime = System.currentTimeMillis()
                    messageHandler.removeMessages(MSG_SUCCESS)
                    // A cancelled or already finished run ignores a stray success message.
                    if (currentState == TransformState.START) {
                        // Example: if the bar hits 100 only 300 ms after start, the else branch
                        // runs and keeps re-posting progress and success until more than 500 ms
                        // have passed.
                        if (currentTime - startTime > COMPLETE_TIME && progress >= PROGRESS_MAX) {
                            GLog.i(TAG, 3, HeifTimeCostLog(currentTime, this@HeifTransformChannel))
                            currentState = TransformState.FINISHED
                            transformCallback?.onFinish(false)
                            transformCallback?.onResult(resultUris, resultPairs)
                        } else {
                            progressStep = PROGRESS_STEP_COMPLETE
                            GLog.d(TAG, 3, HeifUpdateLogMessage(currentTime, this@HeifTransformChannel))
                            // Re-enters the progress loop, which at 100 posts MSG_SUCCESS again
                            // after 10 ms.
                            messageHandler.sendEmptyMessageDelayed(MSG_PROGRESS, 10)
                        }
                    }
                }

                MSG_CANCEL -> {
                    // Drops pending ticks and success so no progress or finish arrives after the
                    // cancel result.
                    messageHandler.removeMessages(MSG_PROGRESS)
                    messageHandler.removeMessages(MSG_SUCCESS)
                    transformCallback?.onFinish(true)
                    resultUris.clear()
                    transformCallback?.onResult(resultUris, resultPairs)
                }

                MSG_ERROR -> {
                    // The error code comes from arg1 of the message; results gathered so far are
                    // still reported.
                    transformCallback?.onError(msg.arg1)
                    transformCallback?.onResult(resultUris, resultPairs)
                }

                else -> {
                    // Any other message id is only logged.
                    GLog.w(TAG, 3) {
                        "handleMessage, Unhandled message, what = ${msg.what}"
                    }
                }
            }
        }
    }
}
