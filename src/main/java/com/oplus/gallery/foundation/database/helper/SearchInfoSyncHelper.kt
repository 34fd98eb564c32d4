/*
 * Mirrors changes to a few gallery tables into an external index content provider, on one
 * background HandlerThread. The public insert, delete and update calls drop work in game mode or
 * for tables outside permitTables, and otherwise post to the handler. There, dispatchSearchMessage
 * sorts each change. Narrow id or path selections are queued and later merged with OR into one
 * ALL_UPDATE or ALL_DELETE call, while any other change schedules a debounced UPDATE or DELETE
 * that carries no selection. SearchInfoHandler then calls updateFiles or deleteFiles on the
 * provider. init must run first, because handleMessage drops every message while appContext is
 * null.
 */
package com.oplus.gallery.foundation.database.helper

import android.content.ContentValues
import android.content.Context
import android.database.ContentObserver
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Message
import android.os.Process
import android.provider.Settings
import android.text.TextUtils

import com.oplus.gallery.addon.osense.LongBgTaskQuotaManager
import com.oplus.gallery.foundation.util.cpu.CPUCoreBindUtils
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.text.TextUtil

import java.util.LinkedList
import java.util.Locale

import kotlin.jvm.JvmStatic

object SearchInfoSyncHelper {
    private const val TAG = "SearchInfoSyncHelper"
    /**
     * Threshold on the running count of ? placeholders in a queue; reaching it flushes the queue
     * at once instead of waiting for the delayed runnable.
     */
    private const val NO_HANDLE_COUNT_LIMIT = 499
    /**
     * Handler message codes: INSERT and REMOVE queue a selection, UPDATE/ALL_UPDATE and
     * DELETE/ALL_DELETE call the provider, and QUERY_UPDATE_DATA only notifies the listener.
     */
    internal const val INSERT = 5
    private const val REMOVE = 6
    private const val UPDATE = 2
    private const val DELETE = 1
    private const val ALL_UPDATE = 4
    private const val ALL_DELETE = 3
    private const val QUERY_UPDATE_DATA = 7

    /**
     * Sent to the provider inside the bundle as the uri parameter; the provider itself is reached
     * through indexUri.
     */
    private const val URI = "content://com.open.gallery.smart.provider/searchInfo"
    private const val FILE_TYPE = "gallery"
    /**
     * Settings.Global key watched for game mode; while it reads MODEL_ON, every public entry point
     * returns without doing anything.
     */
    private const val MODLE = "debug_gamemode_value"
    private const val MODEL_ON = "1"
    internal const val PARAM_SELECTION = "selection"
    internal const val PARAM_SELECTION_ARGS = "selectionArgs"
    private const val PARAM_URI = "uri"
    private const val PARAM_RESOURCE_VERSION = "resourceVersion"
    const val RESOURCE_VERSION = 100
    /**
     * Debounce delay for the non-selective UPDATE/DELETE messages and for the QUERY_UPDATE_DATA
     * notification.
     */
    private const val DELETE_DELAY_TIME = 500L

    internal val indexUri: Uri = Uri.parse("content://com.oplus.dmp.index")
    /**
     * Written by init and by GameModeObserver callbacks, and read on the callers' threads.
     */
    @Volatile
    internal var isGameMode = false
    /**
     * Application context captured by init; while it is null, handleMessage skips all work and the
     * quota calls are skipped too.
     */
    internal var appContext: Context? = null

    private var gameModeObserver: GameModeObserver? = null

    /**
     * Only these tables are forwarded. Changes to any other table are dropped, with a warning for
     * delete and update but silently for insert.
     */
    private val permitTables = arrayOf(
        "local_media",
        "geo_route",
        "memories_setmap",
        "ocr_pages_v2",
        "scan_face",
        "scan_label"
    )

    private val searchInfoThread =
        SearchInfoHandlerThread("SearchInfoHandlerThread", Process.THREAD_PRIORITY_BACKGROUND)

    /**
     * The thread starts on the first access of handler, so nothing runs in the background until a
     * change is posted; lazy's default lock keeps it to a single start.
     */
    private val handlerLazy = lazy {
        searchInfoThread.start()
        SearchInfoHandler(searchInfoThread.looper)
    }

    internal val handler: Handler
        get() = handlerLazy.value

    /**
     * Single listener, called on the handler thread; setSearchQueryListener replaces it, and null
     * turns the callbacks off.
     */
    internal var searchQueryListener: OnSearchQueryListener? = null

    /**
     * Records the application context, watches the game-mode setting, and reads its current value
     * once so isGameMode is right before the first change arrives; any exception is logged, not
     * thrown.
     */
    @JvmStatic
    fun init(context: Context?) {
        runCatching {
            appContext = context?.applicationContext
            val observer = GameModeObserver(context)
            context?.contentResolver?.registerContentObserver(
                Settings.Global.getUriFor(MODLE),
                false, observer
            )
            gameModeObserver = observer
            isGameMode =
                TextUtils.equals(Settings.Global.getString(context?.contentResolver, MODLE), MODEL_ON)
            GLog.d(TAG, "init, isGameMode:$isGameMode")
        }.onFailure { e ->
            GLog.e(TAG, "init error", e)
        }
    }

    @JvmStatic
    fun release() {
        gameModeObserver?.let { observer ->
            appContext?.contentResolver?.unregisterContentObserver(observer)
        }
        // quitSafely still runs messages that are already due, but delayed ones (the 10 s flushes
        // and the 500 ms debounces) are discarded.
        searchInfoThread.quitSafely()
    }

    @JvmStatic
    fun insert(tableName: String, contentValue: ContentValues?) {
        if (isGameMode) {
            GLog.w(TAG, "insert, isNotAllowToCallIndexProvider")
            return
        }
        if (tableName !in permitTables) {
            return
        }

        // insert passes no selection, so dispatchSearchMessage always takes its non-selective
        // branch and schedules a plain UPDATE.
        handler.post { dispatchSearchMessage(tableName, null, null, contentValue, true) }
    }

    @JvmStatic
    fun delete(tableName: String, selection: String?, selectionArgs: Array<String>?) {
        if (isGameMode) {
            GLog.w(TAG, "delete, isNotAllowToCallIndexProvider")
            return
        }
        if (tableName !in permitTables) {
            GLog.w(TAG, "delete, permitTable is not contains:$tableName")
            return
        }
        // Work is posted rather than run inline, so classification, listener callbacks and queue
        // changes all happen on the handler thread.
        handler.post { dispatchSearchMessage(tableName, selection, selectionArgs, null, false) }
    }

    @JvmStatic
    fun update(
        tableName: String,
        selection: String?,
        selectionArgs: Array<String>?,
        values: ContentValues?
    ) {
        if (isGameMode) {
            GLog.w(TAG, "update, isNotAllowToCallIndexProvider")
            return
        }
        if (tableName !in permitTables) {
            GLog.w(TAG, "update, permitTable is not contains:$tableName")
            return
        }
        handler.post { dispatchSearchMessage(tableName, selection, selectionArgs, values, true) }
    }

    /**
     * Runs on the handler thread. It notifies the listener first, then decides whether the
     * selection is narrow enough to be merged with others.
     */
    internal fun dispatchSearchMessage(
        tableName: String,
        selection: String?,
        selectionArgs: Array<String>?,
        values: ContentValues?,
        isUpdate: Boolean
    ) {
        val msg = Message()
        val bundle = Bundle()
        when {
            isUpdate ->
                INSERT
            else ->
                REMOVE
        }.let { messageWhat ->
            if (isUpdate) {
                searchQueryListener?.onMediaDataUpdate(tableName, selection, selectionArgs, values)
            } else {
                searchQueryListener?.onMediaDataDelete(tableName, selection, selectionArgs, values)
            }

            // A selection is compatible when it has no "and", no "select", and a reference to
            // _data, media_id, or _id on local_media. These are substring tests on the lowercased
            // text: "media_id IN (?,?)" qualifies, "_id = ? AND _size > ?" does not, and a null
            // selection never does.
            var isCompatSearch = false
            if (null == selection) {
                GLog.w(TAG, "isSelectionContainsData, selection is null")
            } else {
                val lowerCaseSelection = selection.lowercase(Locale.getDefault())
                isCompatSearch =
                    !lowerCaseSelection.contains("and") &&
                        !lowerCaseSelection.contains("select") &&
                        (lowerCaseSelection.contains("_data") ||
                            lowerCaseSelection.contains("media_id") ||
                            ("local_media" == tableName && lowerCaseSelection.contains("_id")))
            }

            // The selection is queued at once as INSERT or REMOVE. The QUERY_UPDATE_DATA message
            // is removed and re-sent each time, so the listener hears once, 500 ms after the last
            // change of a burst.
            if (isCompatSearch) {
                bundle.putString(PARAM_SELECTION, selection)
                bundle.putStringArray(PARAM_SELECTION_ARGS, selectionArgs)
                msg.what = messageWhat
                msg.obj = bundle

                handler.sendMessage(msg)
                handler.removeMessages(QUERY_UPDATE_DATA)
                handler.sendMessageDelayed(
                    Message().apply { what = QUERY_UPDATE_DATA },
                    DELETE_DELAY_TIME
                )
            } else {
                // The bundle stays empty here, so the selection is not forwarded. Removing any
                // pending message with the same code first means a burst of such changes yields
                // one provider call, 500 ms after the last.
                val what = if (isUpdate) {
                    UPDATE
                } else {
                    DELETE
                }

                msg.what = what
                msg.obj = bundle
                handler.removeMessages(what)
                handler.sendMessageDelayed(msg, DELETE_DELAY_TIME)
            }
        }
    }

    fun setSearchQueryListener(listener: OnSearchQueryListener?) {
        searchQueryListener = listener
    }

    /**
     * Re-reads the game-mode setting on each change; with a null handler, onChange is delivered on
     * a binder thread, hence the volatile flag.
     */
    open class GameModeObserver(context: Context?) : ContentObserver(null) {
        private var context: Context? = context?.applicationContext

        override fun onChange(selfChange: Boolean, uri: Uri?) {
            super.onChange(selfChange, uri)
            runCatching {
                isGameMode =
                    TextUtils.equals(
                        Settings.Global.getString(context?.contentResolver, MODLE),
                        MODEL_ON
                    )
            }.onFailure { e ->
                GLog.e(LOG_TAG, "onChange error", e)
            }
            GLog.d(LOG_TAG, "onChange gameSpace $isGameMode")
        }

        private companion object {
            private const val LOG_TAG = "GameSpaceObserver"
        }
    }

    /**
     * Owns the two pending queues and their placeholder counts; all are touched only from this
     * handler's looper thread, so they are not locked.
     */
    class SearchInfoHandler(looper: Looper) : Handler(looper) {
        private val updateQueue = LinkedList<Bundle>()
        private val deleteQueue = LinkedList<Bundle>()

        private var updateCount = 0
        private var deleteCount = 0

        private val updateRunnable = UpdateRunnable()
        private val deleteRunnable = DeleteRunnable()

        override fun handleMessage(msg: Message) {
            runCatching {
                // Without a context nothing can reach the provider, so the message is dropped, not
                // retried.
                val context: Context =
                    appContext ?: run {
                        GLog.w(TAG, "handleMessage, context is null")
                        return@runCatching
                    }

                // Rebinds the looper thread to a background core before each message.
                CPUCoreBindUtils.bindBgCore(Process.myTid())
                // A missing or non-Bundle obj becomes an empty bundle, so the provider still
                // receives uri and resourceVersion.
                val bundle = (msg.obj as? Bundle) ?: Bundle()
                when (msg.what) {
                    DELETE, ALL_DELETE -> {
                        bundle.putString(PARAM_URI, URI)
                        bundle.putInt(PARAM_RESOURCE_VERSION, RESOURCE_VERSION)
                        searchQueryListener?.onQueryDeleteMediaData()
                        // An unstable client is acquired for each call and closed by use. If the
                        // provider is absent the call is skipped, and a thrown error is logged by
                        // the outer runCatching.
                        context.contentResolver
                            .acquireUnstableContentProviderClient(indexUri)
                            ?.use { client ->
                                client.call("deleteFiles", FILE_TYPE, bundle)
                            }
                        GLog.d(TAG, "handleMessage, delete type:" + msg.what)
                    }

                    UPDATE, ALL_UPDATE -> {
                        bundle.putString(PARAM_URI, URI)
                        bundle.putInt(PARAM_RESOURCE_VERSION, RESOURCE_VERSION)
                        searchQueryListener?.onQueryUpdateMediaData()
                        context.contentResolver
                            .acquireUnstableContentProviderClient(indexUri)
                            ?.use { client ->
                                client.call("updateFiles", FILE_TYPE, bundle)
                            }
                        GLog.d(TAG, "handleMessage, update type:" + msg.what)
                    }

                    // Selective changes are queued rather than sent; see the queue handlers below.
                    INSERT -> handleUpdateDataQueue(bundle)

                    REMOVE -> handleDeleteDataQueue(bundle)

                    // Arrives only after 500 ms with no further selective change.
                    QUERY_UPDATE_DATA -> {
                        searchQueryListener?.onQueryUpdateMediaData()
                    }
                    else -> {
                        GLog.d(TAG, "handleMessage, else")
                    }
                }
            }.onFailure { e ->
                GLog.e(TAG, "handleMessage, call fail:$e")
            }
        }

        /**
         * Queues the bundle and adds its ? count. For example, 300 placeholders then 250 give 550,
         * which reaches 499 and flushes both at once. Below the limit, the first queued bundle
         * posts updateRunnable 10 s ahead and later ones just join the queue.
         */
        private fun handleUpdateDataQueue(bundle: Bundle) {
            updateQueue.offer(bundle)
            val selection = bundle.getString(PARAM_SELECTION)
            selection?.also {
                updateCount += TextUtil.getCharCount(it, "\\?")
            }

            when {
                updateCount >= NO_HANDLE_COUNT_LIMIT -> {
                    GLog.d(
                        TAG,
                        "handleUpdateDataQueue, mark size is :$updateCount, handle updateRunnable now"
                    )

                    updateRunnable.executeUpdate()
                }
                hasCallbacks(updateRunnable) -> return

                else -> {
                    // The quota taken here is released in UpdateRunnable.run, or when
                    // executeUpdate cancels the pending runnable.
                    appContext?.apply {
                        val tag = "$TAG.handleUpdateDataQueue post delayed"
                        LongBgTaskQuotaManager.add(this, tag)
                    }
                    postDelayed(updateRunnable, HANDLE_DELAY_TIME)
                    GLog.d(TAG, "handleUpdateDataQueue, postDelayed 10s to handle updateRunnable")
                }
            }
        }

        /**
         * Same scheme as handleUpdateDataQueue for removals, using deleteQueue, deleteCount and
         * deleteRunnable.
         */
        private fun handleDeleteDataQueue(bundle: Bundle) {
            deleteQueue.offer(bundle)
            val selection = bundle.getString(PARAM_SELECTION)
            selection?.also {
                deleteCount += TextUtil.getCharCount(it, "\\?")
            }
            when {
                deleteCount >= NO_HANDLE_COUNT_LIMIT -> {
                    GLog.d(
                        TAG,
                        "handleDeleteDataQueue, mark size is :$deleteCount, handle deleteRunnable now"
                    )
                    deleteRunnable.executeDelete()
                }
                hasCallbacks(deleteRunnable) -> {
                    GLog.d(TAG, "handleDeleteDataQueue, message queen already has this deleteRunnable")
                    return
                }
                else -> {
                    appContext?.apply {
                        val tag = "$TAG.handleDeleteDataQueue post delayed"
                        LongBgTaskQuotaManager.add(this, tag)
                    }
                    postDelayed(deleteRunnable, HANDLE_DELAY_TIME)
                    GLog.d(TAG, "handleDeleteDataQueue, postDelayed 10s to handle deleteRunnable")
                }
            }
        }

        /**
         * run is the delayed path. executeUpdate is also called directly on the threshold path,
         * which is why it cancels a still-pending run itself.
         */
        private inner class UpdateRunnable : Runnable {
            override fun run() {
                executeUpdate()
                appContext?.apply {
                    LongBgTaskQuotaManager.remove(this, "$UPDATE_RUNNABLE_TAG.run end")
                }
            }

            fun executeUpdate() {
                GLog.w(UPDATE_RUNNABLE_TAG, "run, start")
                if (updateQueue.isEmpty()) {
                    GLog.w(UPDATE_RUNNABLE_TAG, "run, bundleQueue isEmpty")
                    return
                }

                val expressionBuilder = StringBuilder()
                val args = mutableListOf<String>()
                // Joins every queued selection with OR and appends their args in queue order, so
                // each ? keeps its argument. E.g. "media_id IN (?,?)" with [1,2] and "_data = ?"
                // with [p] give "media_id IN (?,?) OR _data = ?" with [1,2,p]. Every queued
                // selection must be non-null; dispatchSearchMessage queues only non-null ones.
                updateQueue.map { bundle ->
                    val selection = bundle.getString(PARAM_SELECTION)!!
                    expressionBuilder.append(selection).append(" OR ")
                    bundle.getStringArray(PARAM_SELECTION_ARGS)?.forEach { arg ->
                        args.add(
                            arg!!
                        )
                    }
                }

                // Strips the trailing separator left after the last selection.
                if (-1 != expressionBuilder.lastIndexOf(" OR ")) {
                    expressionBuilder.delete(
                        expressionBuilder.lastIndexOf(" OR "),
                        expressionBuilder.length
                    )
                }

                // Queue and count are reset before sending, so changes arriving later start a new
                // batch.
                updateQueue.clear()
                updateCount = 0

                val bundle = Bundle().apply {
                    putString(PARAM_SELECTION, expressionBuilder.toString())
                    putStringArray(PARAM_SELECTION_ARGS, args.toTypedArray())
                }

                Message().apply {
                    what = ALL_UPDATE
                    obj = bundle
                }.also { msg ->

                    if (handler.hasCallbacks(updateRunnable)) {
                        appContext?.apply {
                            LongBgTaskQuotaManager.remove(this, "$UPDATE_RUNNABLE_TAG.execute end")
                        }
                        handler.removeCallbacks(updateRunnable)
                    }

                    // The merged bundle goes back through handleMessage as ALL_UPDATE, which calls
                    // updateFiles.
                    handler.sendMessage(msg)
                    GLog.w(UPDATE_RUNNABLE_TAG, "run, end")
                }
            }
        }

        /**
         * Mirror of UpdateRunnable over deleteQueue; its merged result is sent as ALL_DELETE and
         * ends in deleteFiles.
         */
        private inner class DeleteRunnable : Runnable {
            override fun run() {
                executeDelete()
                appContext?.apply {
                    LongBgTaskQuotaManager.remove(this, "$DELETE_RUNNABLE_TAG.run end")
                }
            }

            fun executeDelete() {
                GLog.w(DELETE_RUNNABLE_TAG, "run, start")
                if (deleteQueue.isEmpty()) {
                    GLog.w(DELETE_RUNNABLE_TAG, "run, bundleQueue isEmpty")
                    return
                }

                val expressionBuilder = StringBuilder()
                val args = mutableListOf<String>()
                deleteQueue.map { bundle ->
                    val selection = bundle.getString(PARAM_SELECTION)!!
                    expressionBuilder.append(selection).append(" OR ")
                    bundle.getStringArray(PARAM_SELECTION_ARGS)?.forEach { arg ->
                        args.add(
                            arg!!
                        )
                    }
                }

                if (-1 != expressionBuilder.lastIndexOf(" OR ")) {
                    expressionBuilder.delete(
                        expressionBuilder.lastIndexOf(" OR "),
                        expressionBuilder.length
                    )
                }

                deleteQueue.clear()
                deleteCount = 0

                val bundle = Bundle().apply {
                    putString(PARAM_SELECTION, expressionBuilder.toString())
                    putStringArray(PARAM_SELECTION_ARGS, args.toTypedArray())
                }

                Message().apply {
                    what = ALL_DELETE
                    obj = bundle
                }.also { msg ->

                    if (handler.hasCallbacks(deleteRunnable)) {
                        appContext?.apply {
                            LongBgTaskQuotaManager.remove(this, "$DELETE_RUNNABLE_TAG.execute end")
                        }
                        handler.removeCallbacks(deleteRunnable)
                    }

                    handler.sendMessage(msg)
                    GLog.w(DELETE_RUNNABLE_TAG, "run, end")
                }
            }
        }

        companion object {
            private const val TAG = "SearchInfoHandler"
            private const val UPDATE_RUNNABLE_TAG = "UpdateRunnable"
            private const val DELETE_RUNNABLE_TAG = "DeleteRunnable"
            private const val HANDLE_DELAY_TIME = 10000L
        }
    }

    /**
     * Binds the thread to a background core when its looper is ready, and again after the loop
     * ends.
     */
    internal class SearchInfoHandlerThread(name: String, priority: Int) : HandlerThread(name, priority) {
        override fun onLooperPrepared() {
            super.onLooperPrepared()
            CPUCoreBindUtils.bindBgCore(threadId)
        }

        override fun run() {
            super.run()
            CPUCoreBindUtils.bindBgCore(threadId)
        }
    }

    /**
     * Callbacks run on the handler thread. The onMediaData pair fires from dispatchSearchMessage
     * for every forwarded change, the onQuery pair fires just before each provider call, and
     * onQueryUpdateMediaData also fires for QUERY_UPDATE_DATA.
     */
    interface OnSearchQueryListener {
        fun onMediaDataDelete(
            tableName: String,
            selection: String?,
            selectionArgs: Array<String>?,
            values: ContentValues?
        )

        fun onMediaDataUpdate(
            tableName: String,
            selection: String?,
            selectionArgs: Array<String>?,
            values: ContentValues?
        )

        fun onQueryDeleteMediaData()

        fun onQueryUpdateMediaData()
    }
}
