/*
 * Keeps one app-wide connection to the AI widgets service and turns its answers into share-sheet
 * entries. init builds the resolver; when the service connects, a result callback is registered
 * and any request deferred until then is run. requestWidgetsAsync filters the share intent: it
 * needs exactly the image type and skips a path list that has not changed. It then queues a query
 * on a worker thread. Answers whose session id matches querySessionId become ResolveInfo items,
 * and the caller's onChanged is posted to the main thread. onItemClick starts the chosen widget
 * with the current selection, and release drops all state.
 */
package com.oplus.gallery.sharepage.sendbyapp

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper

import androidx.annotation.WorkerThread

import com.oplus.aiunit.vision.createHandlerThread
import com.oplus.aiwidgets.sdk.AIWidgetsResolver
import com.oplus.aiwidgets.sdk.IResolverCallback
import com.oplus.aiwidgets.sdk.IServiceStatusListener
import com.oplus.aiwidgets.sdk.data.AIWidgetInfo
import com.oplus.aiwidgets.sdk.data.AIWidgetMessage
import com.oplus.aiwidgets.sdk.data.AIWidgetResponse
import com.oplus.aiwidgets.sdk.data.UriDataInfo
import com.oplus.gallery.addon.utils.OSVersionUtils
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.selection.SelectionData
import com.oplus.gallery.business_lib.util.ShareUtils
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.sharepage.R
import com.oplus.gallery.standard_lib.ui.util.ToastUtil
import java.util.Locale

/**
 * The object holds a Context, but init stores only the application context in it.
 */
@SuppressLint("StaticFieldLeak")
object AIWidgetsHelper {

    internal var appContext: Context? = null
    internal var resolver: AIWidgetsResolver? = null
    /**
     * Set only once onServiceConnected has registered the result callback; while it is null,
     * requests are deferred into pendingJob instead of being queried.
     */
    internal var callbackId: Long? = null
    /**
     * Id returned by queryWidgets; session-bound callbacks carrying any other id are ignored. It
     * is null after release or after a failed query.
     */
    internal var querySessionId: Long? = null
    /**
     * Last intent seen by requestWidgetsAsync, kept even when it is not an image share, so the
     * next call can compare path arrays against it.
     */
    private var pendingIntent: Intent? = null
    private var pendingJob: Runnable? = null
    /**
     * Built only in onResponse, one entry per widget info; null whenever a session ends, errors or
     * is released.
     */
    private var aiList: List<ResolveInfo>? = null
    /**
     * Raw widget infos from the same response; onItemClick looks up the clicked widget here.
     */
    private var aiWidgetInfoList: List<AIWidgetInfo>? = null
    internal var aiWidgetsCallback: AIWidgetsCallback? = null
    internal var selectionData: SelectionData<Path>? = null

    /**
     * A null list counts as empty, so callers never need a null check.
     */
    fun getAIListSize(): Int = aiList?.size ?: 0
    fun getAIList(): Collection<ResolveInfo> = aiList ?: emptyList()

    private val mainHandler by lazy {
        Handler(Looper.getMainLooper())
    }

    /**
     * The handler thread is created on first use, so queries never run on the caller's thread.
     */
    private val workerHandler by lazy {
        val thread = "AIWidgetsHelper".createHandlerThread()
        Handler(thread.looper)
    }

    /**
     * Both checks must pass; when either fails, isAiWidgetsClicked treats no entry as an AI
     * widget.
     */
    fun featureEnabled(): Boolean {
        return OSVersionUtils.isAtLeast(MIN_AI_VERSION) && ShareUtils.isRegionCN
    }

    /**
     *
     * 注册监听  aiwidgets状态回调
     * @param context
     * @param selectionData
     * @param callback
     */
    fun init(context: Context, selectionData: SelectionData<Path>?, callback: AIWidgetsCallback) {
        appContext = context.applicationContext
        this.selectionData = selectionData
        this.aiWidgetsCallback = callback
        GLog.d(MODULE_TAG, TAG, LOG_FLAG, "initAIWidgets.")
        // The listener reads resolver when onServiceConnected runs, not when this object is built.
        resolver = appContext?.let { context ->
            AIWidgetsResolver(
                context,
                object : IServiceStatusListener {
                    override fun onServiceConnected() {
                        GLog.d(MODULE_TAG, TAG, LOG_FLAG, "onServiceConnected")
                        // The returned id is later passed as the client id to queryWidgets, and
                        // its presence marks the helper as ready.
                        callbackId = resolver?.registerCallback(object : IResolverCallback {
                            override fun onAbort(sessionId: Long, message: AIWidgetMessage?) {
                                GLog.d(MODULE_TAG, TAG, LOG_FLAG, "onAbort. sessionId: $sessionId, message: $message")
                                // Drops stale events. For example, with querySessionId 7, a late
                                // abort for session 5 returns here and leaves the current list
                                // untouched.
                                if (querySessionId == null || querySessionId != sessionId) {
                                    GLog.d(MODULE_TAG, TAG, LOG_FLAG, "newSession: $querySessionId, curQuerySession: $sessionId")
                                    return
                                }
                                // An aborted session leaves no widgets, so both lists are cleared
                                // and onChanged is posted so the share sheet drops the entries.
                                aiList = null
                                aiWidgetInfoList = null
                                mainHandler.post(AIWIDGETS_CALLBACK_TASK)
                            }

                            override fun onComplete(sessionId: Long, message: AIWidgetMessage?) {
                                GLog.d(MODULE_TAG, TAG, LOG_FLAG, "onComplete. sessionId: $sessionId, message: $message")
                                if (querySessionId == null || querySessionId != sessionId) {
                                    GLog.d(MODULE_TAG, TAG, LOG_FLAG, "newSession: $querySessionId, curQuerySession: $sessionId")
                                    return
                                }
                                // A completed session also clears both lists and notifies, the
                                // same as an abort.
                                aiList = null
                                aiWidgetInfoList = null
                                mainHandler.post(AIWIDGETS_CALLBACK_TASK)
                            }

                            // onError carries no session id, so it clears the lists whatever
                            // session is current.
                            override fun onError(errorCode: Int) {
                                GLog.d(MODULE_TAG, TAG, LOG_FLAG, "onError, errorCode: $errorCode")
                                aiList = null
                                aiWidgetInfoList = null
                                mainHandler.post(AIWIDGETS_CALLBACK_TASK)
                            }

                            // A refresh re-queries on the worker thread with the stored
                            // pendingIntent; the async task itself re-checks the image type.
                            override fun onRefresh() {
                                GLog.d(MODULE_TAG, TAG, LOG_FLAG, "onRefresh")
                                postRequestAsyncTask()
                            }

                            override fun onResponse(
                                sessionId: Long,
                                aiWidgetInfoList: MutableList<AIWidgetInfo>?,
                                aiWidgetResponses: MutableList<AIWidgetResponse>?
                            ) {
                                GLog.d(MODULE_TAG, TAG, LOG_FLAG, "onResponse, AIWidgetInfoList: $aiWidgetInfoList, AIWidgetResponses: $aiWidgetResponses")
                                if (querySessionId == null || querySessionId != sessionId) {
                                    GLog.d(MODULE_TAG, TAG, LOG_FLAG, "newSession: $querySessionId, curQuerySession: $sessionId")
                                    return
                                }
                                // Each widget becomes an anonymous ResolveInfo whose icon and
                                // label come from the widget, so the share sheet can show it like
                                // an app. A null widget list yields a null aiList.
                                val list = aiWidgetInfoList?.map { aiWidget ->
                                    object : ResolveInfo() {
                                        override fun loadIcon(pm: PackageManager): Drawable {
                                            val bitmap = aiWidget.widgetIcon.aiWidgetIconImage
                                            return BitmapDrawable(context.resources, bitmap)
                                        }

                                        override fun loadLabel(pm: PackageManager): CharSequence {
                                            return aiWidget.widgetIcon.aiWidgetIconTitle
                                        }
                                    }.also { resolveInfo ->
                                        resolveInfo.activityInfo = ActivityInfo().apply {
                                            // Display activity and package come from the widget's
                                            // extras and are null when those keys are absent.
                                            name = aiWidget.extra?.getString("show_activity_name")
                                            packageName = aiWidget.extra?.getString("show_pkg")
                                            enabled = true
                                            exported = true
                                            permission = null
                                            // onItemClick maps a clicked entry back to its widget
                                            // through this packageName, so it must stay equal to
                                            // aiServicePkgName.
                                            applicationInfo = ApplicationInfo().apply {
                                                packageName = aiWidget.aiServicePkgName
                                            }
                                            applicationInfo.name = aiWidget.widgetIcon.extra?.getString("app_name")
                                            applicationInfo.enabled = true
                                        }
                                    }
                                }
                                // The object qualifier is needed because the aiWidgetInfoList
                                // parameter shadows the property of the same name.
                                AIWidgetsHelper.aiList = list
                                AIWidgetsHelper.aiWidgetInfoList = aiWidgetInfoList
                                // This task logs the new size before calling onChanged, on the
                                // main thread.
                                mainHandler.post(AIWIDGETS_CALLBACK_CHANGED_TASK)
                            }

                        })
                        // The deferred request runs right here on this callback's thread, not on
                        // the worker handler.
                        GLog.d(MODULE_TAG, TAG, LOG_FLAG, "has pendingJob: ${pendingJob != null}")
                        pendingJob?.run()
                    }

                    // A disconnect tears everything down, including the resolver, so init must be
                    // called again before any further query.
                    override fun onServiceDisconnected() {
                        GLog.d(MODULE_TAG, TAG, LOG_FLAG, "onServiceDisconnected")
                        release()
                    }

                }
            )
        }
    }

    /**
     * 是否是ai服务
     * @param resolveInfo 选项卡支持的分享服务
     * @return boolean 是否是ai服务
     */
    fun isAiWidgetsClicked(resolveInfo: ResolveInfo): Boolean {
        if (featureEnabled()) {
            getAIList().forEach {
                // First tries equality with a stored entry itself, which matches when the share
                // sheet passes back an entry built in onResponse.
                if (it == resolveInfo) {
                    GLog.d(TAG) { "isAiWidgetsClicked, resolveInfo is ai widget" }
                    return true
                }
                // Entries without activityInfo are skipped rather than ending the search.
                val aiPkgActivityInfo = it.activityInfo ?: return@forEach
                val curActivityInfo = resolveInfo.activityInfo!!
                if (aiPkgActivityInfo == curActivityInfo) {
                    GLog.d(TAG) { "isAiWidgetsClicked, activityInfo is same" }
                    return true
                }
                // Last fallback: an entry with the same package and class name counts as an AI
                // widget, even when it is a different ActivityInfo object.
                if (aiPkgActivityInfo.packageName == curActivityInfo.packageName &&
                    aiPkgActivityInfo.name == curActivityInfo.name
                ) {
                    GLog.d(TAG, LOG_FLAG) { "isAiWidgetsClicked, same activity: $curActivityInfo" }
                    return true
                }
            }
        }
        return false
    }

    /**
     * 选项卡服务点击
     * @param resolveInfo 选项卡支持的分享服务
     */
    fun onItemClick(resolveInfo: ResolveInfo, extras: Bundle? = null) {
        GLog.d(MODULE_TAG, TAG, LOG_FLAG, "onItemClick, $resolveInfo")
        // Uses the raw widget list; with none loaded, the click is ignored.
        val aiList = aiWidgetInfoList
        if (aiList.isNullOrEmpty()) {
            GLog.d(MODULE_TAG, TAG, LOG_FLAG, "no ai widget")
            return
        }
        // A local copy allows the smart cast; without a session id nothing is started.
        val querySessionId = querySessionId
        if (querySessionId != null) {
            val packageName = resolveInfo.activityInfo?.applicationInfo?.packageName
            // Matches the applicationInfo.packageName set in onResponse; if several widgets share
            // a package, the first one wins.
            val aiWidget = aiList.firstOrNull { it.aiServicePkgName == packageName }
            if (aiWidget != null) {
                GLog.d(TAG) { "onItemClick, find aiWidget: $aiWidget" }
            }
            if (aiWidget == null) {
                GLog.w(MODULE_TAG, TAG, LOG_FLAG, "onItemClick, aiWidget is null.")
                return
            }
            // A null selection counts as 0, so the next check returns without starting anything.
            val selectSize = selectionData?.getSelectedItems()?.size ?: 0
            GLog.d(MODULE_TAG, TAG, LOG_FLAG, "start, queryId: $querySessionId, aiWidget: $aiWidget, selectSize: $selectSize")
            if (selectSize <= 0) {
                return
            }
            // Example: with maxNum 9 and 12 items selected, a toast pluralised for 9 is shown and
            // the widget is not started.
            if (selectSize > aiWidget.maxNum) {
                ToastUtil.showShortToast(appContext?.resources?.getQuantityString(
                    R.plurals.image_to_ai_selected_image_quantity_beyond,
                    aiWidget.maxNum,
                    aiWidget.maxNum
                ))
                return
            }
            // A missing extras bundle is replaced by an empty one.
            resolver?.start(querySessionId, aiWidget, extras ?: Bundle())
        }
    }

    fun release() {
        GLog.d(MODULE_TAG, TAG, LOG_FLAG, "release.")
        // The session is cleared first, so late resolver callbacks fail the session check and
        // change nothing.
        querySessionId = null
        pendingIntent = null
        pendingJob = null
        aiList = null
        aiWidgetInfoList = null
        // Removes onChanged posts still queued, so the caller is not notified after release.
        mainHandler.removeCallbacksAndMessages(null)
        // The callback is unregistered before the resolver itself is released.
        callbackId?.let { resolver?.unregisterCallback(it) }
        callbackId = null
        resolver?.release()
        resolver = null
        aiWidgetsCallback = null
    }

    /**
     * 将aiWidgets的请求放于子线程中处理
     */
    fun postRequestAsyncTask() {
        // Every query goes through the worker handler's single thread, so queries run one after
        // another.
        workerHandler.post(AIWIDGETS_REQUEST_ASYNC_TASK)
    }

    /**
     * 向AiWidgets查询可用服务
     */
    @WorkerThread
    fun requestWidgetsAsync(intent: Intent) {
        GLog.d(MODULE_TAG, TAG, LOG_FLAG, "requestWidgetsAsync pre check")

        if (intent.type != MIME_TYPE_IMAGE) {
            GLog.w(MODULE_TAG, TAG, LOG_FLAG, "requestWidgetsAsync. not all image.")
            // Notifies only when there were widgets to remove.
            if (!aiWidgetInfoList.isNullOrEmpty()) {
                aiList = null
                aiWidgetInfoList = null
                mainHandler.post(AIWIDGETS_CALLBACK_TASK)
            }
            // Kept so a later image intent is compared against this one.
            pendingIntent = intent
            return
        }

        // With a previous intent, an identical path list means the last query still holds and
        // nothing is re-queried.
        pendingIntent?.also {
            val originPaths = it.getStringArrayListExtra("extra_path_array")
            val newPaths = intent.getStringArrayListExtra("extra_path_array")
            // Example: [a,b] to [a,c] differs at index 1, and [a] to [a,b] differs in size. When
            // both intents lack the extra, the list counts as unchanged.
            val isUriListChange = originPaths?.size != newPaths?.size ||
                newPaths?.withIndex()?.any { (index, path) ->
                    originPaths?.get(index) != path
                } ?: false
            if (!isUriListChange) {
                GLog.w(MODULE_TAG, TAG, LOG_FLAG, "requestWidgetsAsync. images not changed.")
                return
            }
        }

        // Stored before deferring, so the eventual query uses the newest intent.
        pendingIntent = intent
        if (callbackId == null) {
            //如果resolver init的回调还没有执行，先把request的runnable保存在pendingJob里
            //当onServiceConnected回调执行的时候再执行pendingJob
            pendingJob = AIWIDGETS_REQUEST_TASK
            return
        }

        // Ready case: the query goes straight to the worker thread.
        postRequestAsyncTask()
    }

    private fun getAIWidgetsResponse(): Long? {
        // Keeps the session non-null while the query is built; the caller then replaces it with
        // the returned id or null.
        querySessionId = querySessionId ?: 0L
        val intent = pendingIntent ?: return null
        // The widgets are asked about the shared files: the intent's stream uris, of its type.
        @Suppress("DEPRECATION")
        val uris = intent.getParcelableArrayListExtra<Uri>(Intent.EXTRA_STREAM)
            ?: listOfNotNull(intent.getParcelableExtra<Uri>(Intent.EXTRA_STREAM))
        // Without a registered callback no query is made, and the caller's session becomes null.
        val clientId = callbackId ?: return null
        GLog.d(MODULE_TAG, TAG, LOG_FLAG, "queryWidgets, querySession: $querySessionId")
        // The query id answered here is the session id the resolver's callbacks carry.
        return resolver?.queryWidgets(
            clientId,
            Locale.getDefault().language,
            uris.map { UriDataInfo(it, intent.type, null) }
        )?.takeIf { it > 0 }
    }

    /**
     * onChanged is always invoked through mainHandler posts, so it runs on the main thread.
     */
    interface AIWidgetsCallback {
        /**
         * ai服务内容变化事件，应该刷新选项卡
         */
        fun onChanged()
    }

    /**
     * Queries the resolver for the pending intent; a null response clears the session.
     */
    fun requestWidgets() {
        querySessionId = getAIWidgetsResponse()
    }

    /**
     * The deferred form runs synchronously on whichever thread calls it and skips the image-type
     * check of the async task.
     */
    private val AIWIDGETS_REQUEST_TASK = Runnable {
        querySessionId = getAIWidgetsResponse()
    }

    /**
     * Posted after lists are cleared, so the receiver sees no AI entries.
     */
    private val AIWIDGETS_CALLBACK_TASK = Runnable {
        aiWidgetsCallback?.onChanged()
    }

    private val AIWIDGETS_CALLBACK_CHANGED_TASK = Runnable {
        if (aiList != null) {
            GLog.i(MODULE_TAG, TAG, LOG_FLAG, "aiWidgets update success, aiList.size: ${aiList?.size}")
        } else {
            GLog.i(MODULE_TAG, TAG, LOG_FLAG, "aiList is null")
        }
        aiWidgetsCallback?.onChanged()
    }

    private const val INTENT_SEND = "com.oplus.ai_widgets.intent.action.SEND"

    private const val CAPABILITIES_WIDGET_PACKAGE = "image_to_ai"

    private const val EXTRA_PATH_ARRAY = "extra_path_array"

    private const val MIME_TYPE_IMAGE = "image/*"

    private const val MIN_AI_VERSION = 34

    private const val MODULE_TAG = "SHARE"

    private const val LOG_FLAG = 3

    private const val TAG = "AIWidgetsHelper"

    /**
     * Runs on the worker thread and reads pendingIntent at run time, so it queries the latest
     * stored intent.
     */
    private val AIWIDGETS_REQUEST_ASYNC_TASK = Runnable {
        GLog.d(MODULE_TAG, TAG, LOG_FLAG, "requestWidgetsAsync async")
        // With no pending intent, or one that is not all images, there is nothing to query.
        if (pendingIntent?.type != MIME_TYPE_IMAGE) return@Runnable
        requestWidgets()
    }
}
