/*
 * MenuOperation is the base for menu actions that take their inputs and tracking settings from
 * paramMap. run() looks up a tracking record by the id in paramMap and stamps it with start and
 * call times. It then calls onCheckAndPrepare, registers an event receiver and calls onRun,
 * logging any throwable, and finally hands the result to onPostRun. setResult first passes the
 * code and map to the result callback, then, unless told to skip, fills and saves the track on
 * TrackScope. Tracking only happens after run has stored a track.
 */
package com.oplus.gallery.business_lib.menuoperation.base

import android.os.Handler
import android.os.Looper

import androidx.lifecycle.Lifecycle

import com.oplus.gallery.business_lib.fileoperation.BackupEntry
import com.oplus.gallery.business_lib.menuoperation.track.TrackCallerEntry
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.foundation.tracing.Tracker
import com.oplus.gallery.foundation.tracing.track.SingleTrack
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.text.JsonUtil
import com.oplus.gallery.standard_lib.app.TrackScope

import java.lang.ref.WeakReference

import kotlinx.coroutines.launch

/**
 * the menu operation class
 *@param  paramMap the map containing the data needed by the task
 *@param  onProgressChanged to notify progress
 *@param  resultCallback to send the result
 */
abstract class MenuOperation(
    val isRunOnMain: Boolean = false,
    paramMap: Map<*, *>,
    resultCallback: ((Nothing, Nothing) -> Unit)? = null,
    protected val onProgressChanged: ((value: Int) -> Unit)? = null
) : Cancellable {
    // The operations declare their maps and callbacks with various nullabilities; all are read and
    // called as these.
    @Suppress("UNCHECKED_CAST")
    val paramMap: Map<String, Any?> = paramMap as Map<String, Any?>
    @Suppress("UNCHECKED_CAST")
    private val resultCallback = resultCallback as ((String, Map<String, Any?>) -> Unit)?
    companion object {
        private const val TAG = "MenuOperation"
    }
    // held strongly here because EventNotifier only keeps a weak reference to it
    private var eventReceiver: ((Int) -> Unit)? = null
    /**
     * Set only by run(); setResult reads it later inside a coroutine, so a null here means nothing
     * is saved.
     */
    internal var track: SingleTrack? = null
    val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Filled in init from "key_lifecycle_ref"; it stays null when that key is missing or holds
     * something other than a WeakReference.
     */
    var refLifecycle: WeakReference<Lifecycle>? = null
    /**
     * Keeps its receiver weakly, so sendEvent does nothing if no receiver was set or the receiver
     * has been collected.
     */
    class EventNotifier{
        companion object{
            const val EVENT_ID_SCREEN_CHANGED = 1
        }
        private var eventReceiver : WeakReference<((Int) -> Unit)?>?= null
        fun setEventReceiver(receiver: ((Int) -> Unit)?){
            eventReceiver = WeakReference(receiver)
        }
        fun sendEvent(eventId: Int){
            eventReceiver?.get()?.invoke(eventId)
        }

    }

    init {
        // The as? check only confirms a WeakReference; the Lifecycle type argument is not checked
        // at runtime.
        refLifecycle = paramMap["key_lifecycle_ref"] as? WeakReference<Lifecycle>
    }

    data class TrackResult(
        val result: String,
        val resultDescription: String? = null
    )

    data class OperationList(
            var list: ArrayList<BackupEntry>? = null,
            var cShotList: ArrayList<BackupEntry>? = null
    )

    /**
     * checks and prepares the operation; returning false skips onRun
     */
    protected abstract fun onCheckAndPrepare(): Boolean

    /**
     * track the param: how many images && videos it contains
     */
    protected abstract fun getImageAndVideoCountForTrack(): Pair<String?, String?>?

    protected fun getDefaultTrackCountPair(): Pair<String, String> = Pair("default_null", "default_null")

    protected abstract fun getMenuTypeForTrack(): String

    protected abstract fun getCustomParamForTrack(): Map<*, *>?

    /**
     * main logic
     */
    protected abstract fun onRun(): Any?

    protected open fun onReceiveEvent(eventId: Int) {
    }

    open fun onPostRun(result: Any?) {
    }

    fun run(): Any? {
        // Without a "track_id" entry, currentTrack is null and no tracking properties are written
        // by run or setResult.
        val trackId = paramMap["track_id"] as? String
        val currentTrack = trackId?.let {
            Tracker.trackStore.getTrack(SingleTrack::class, it) as SingleTrack?
        }
        currentTrack?.let {
            it.putProperty("start_time", System.currentTimeMillis().toString())
            it.putProperty(
                "call_time",
                (paramMap["track_call_time"] as? String).toString()
            )
        }
        track = currentTrack
        var result: Any? = null
        try {
            // This early return still goes through finally, so onPostRun receives null when
            // preparation fails.
            if (!onCheckAndPrepare()) {
                return null
            }
            val eventNotifierWeakRef =
                paramMap["menu_event_notifier"] as? WeakReference<EventNotifier>
            val eventNotifier = eventNotifierWeakRef?.get()
            // The lambda is also kept in eventReceiver, because EventNotifier alone would let it
            // be collected.
            eventNotifier?.setEventReceiver({ eventId: Int -> onReceiveEvent(eventId) }.also { eventReceiver = it })
            result = onRun()
        } catch (e: Throwable) {
            // Every throwable, including errors, is logged and swallowed; if onRun threw, result
            // is still null, and run returns null.
            GLog.e(TAG, "run,", e)
        } finally {
            onPostRun(result)
        }
        return result
    }

    open fun handleResult(addition: Map<String, Any>? = null) {
    }

    fun setResult(
            resultCode: String = "result_success",
            resultMap: Map<String, Any?>? = null,
            trackResult: TrackResult? = TrackResult("success"),
            skipTrack: Boolean = false) {

        // The callback runs on the caller's thread before any tracking work, and a null map is
        // passed as an empty map.
        resultCallback?.invoke(resultCode, resultMap ?: emptyMap())
        if (skipTrack) {
            return
        }
        val callerEntry = paramMap["track_caller_entry"] as? TrackCallerEntry
        // The tracking work runs asynchronously, so the count and parameter hooks are called
        // later, on the coroutine's context.
        TrackScope.launch {
            track?.let {
                val imageAndVideoCount = getImageAndVideoCountForTrack()
                val customParam = getCustomParamForTrack()
                it.putProperty("caller_page", callerEntry?.page.toString())
                it.putProperty("caller_page_path", callerEntry?.path.toString())
                it.putProperty("menu_type", getMenuTypeForTrack())
                it.putProperty("param_image_count", imageAndVideoCount?.first.toString())
                it.putProperty("param_video_count", imageAndVideoCount?.second.toString())
                // Custom parameters are stored as JSON, or as "default_null" when the hook returns
                // null.
                it.putProperty("menu_param", customParam?.let { JsonUtil.toJson(it) } ?: "default_null")
                it.putProperty("end_time", System.currentTimeMillis().toString())
                it.putProperty("result", trackResult?.result.toString())
                it.putProperty("result_description", trackResult?.resultDescription.toString())
                it.save()
            }
        }
    }

    /**
     * Paths whose text contains "image" count as images, and the rest count as videos. For
     * example, 5 paths with 3 matches give ("3", "2"), and a null list gives ("0", "0").
     */
    protected fun getImageAndVideoCount(pathList: List<Path>?): Pair<String, String> {
        val imageCount = pathList?.count {
            it.toString().contains("image")
        } ?: 0
        val videoCount = (pathList?.count() ?: 0) - imageCount
        return Pair(imageCount.toString(), videoCount.toString())
    }

}
