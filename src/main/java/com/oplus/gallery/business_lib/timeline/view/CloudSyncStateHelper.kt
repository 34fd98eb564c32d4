/*
 * Polls the cloud sync state on a background handler thread every 2 seconds while any listener is
 * registered, and pushes changes to the listeners. Adding a listener sends a forced refresh.
 * processSyncInfo queries the cloud sync DM and compares the result with the last state through
 * isStateChange. It notifies a listener if that listener's force flag is set or if the state
 * changed, and then reschedules itself. The companion also runs user actions on the same thread
 * and renders a state as text with one clickable action span.
 */
package com.oplus.gallery.business_lib.timeline.view

import android.app.Activity
import android.app.Service
import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Message
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.view.View
import android.widget.TextView
import com.oplus.aiunit.vision.CommonMathUtils
import com.oplus.gallery.basebiz.R
import com.oplus.gallery.business_lib.api.ApiDmManager
import com.oplus.gallery.business_lib.cloudsync.SyncStateInfo
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.cloudsync.EmptyInfo
import com.oplus.gallery.standard_lib.ui.util.ClickUtil
import com.oplus.gallery.standard_lib.ui.view.NoLineClickSpan
import com.oplus.gallery.standard_lib.ui.view.NoLineLinkMovementMethod
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.jvm.Volatile

/**
 * syncType defaults to 1 and is passed unchanged to getCloudSyncStateInfo on every poll.
 */
class CloudSyncStateHelper(val context: Context, private val syncType: Int = 1) {

    /**
     * forceNotifyChange is volatile because sendForceRefreshMsg may set it on the caller's thread
     * while processSyncInfo reads and clears it on the handler thread.
     */
    abstract class SyncStateChangeListener {
        @Volatile
        open var forceNotifyChange: Boolean = false

        /**
         * Called on the background handler thread, so an implementation must switch to the main
         * thread before touching views.
         */
        abstract fun onSyncStateChange(syncStateInfo: SyncStateInfo)
    }

    companion object {
        private const val TAG = "CloudSyncStateHelper"
        private const val MSG_QUERY_SYNC_STATE = 0x01

        /**
         * A single thread, created on first use and shared by every helper instance and by
         * doAction.
         */
        private val timeLineSyncStatusHandlerThread: HandlerThread by lazy {
            CommonMathUtils.createHandlerThread("time_line_sync_status")
        }
        private val syncStatusHandler: Lazy<Handler> = lazy { Handler(timeLineSyncStatusHandlerThread.looper) }

        /**
         * Drops the action when ClickUtil says the click is not allowed. Otherwise it posts the
         * action with a 10 ms delay, so performAction never runs on the calling thread.
         */
        fun doAction(context: Context, action: SyncStateInfo.SyncStateInfoAction) {
            if (!ClickUtil.clickable()) {
                return
            }
            syncStatusHandler.value.postDelayed({ action.performAction(context) }, 10)
        }

        /**
         * Counts as a change: a different SyncStateInfo subclass, a changed non-empty text, a
         * different action count, or a different action text at any position. An empty current
         * text alone never counts: text "A" changing to "" with the same actions returns false.
         */
        fun isStateChange(lastStateInfo: SyncStateInfo, curStateInfo: SyncStateInfo): Boolean {
            if (lastStateInfo.javaClass != curStateInfo.javaClass) {
                return true
            }
            if (curStateInfo.text.isNotEmpty() && lastStateInfo.text != curStateInfo.text) {
                return true
            }
            if (lastStateInfo.actions.size != curStateInfo.actions.size) {
                return true
            }
            // The size check above keeps curStateInfo.actions[index] in range here.
            lastStateInfo.actions.forEachIndexed { index, action ->
                if (action.text != curStateInfo.actions[index].text) {
                    return true
                }
            }
            return false
        }

        fun setTextForTextView(textView: TextView, curStateInfo: SyncStateInfo) {
            if (curStateInfo.actions.isNotEmpty()) {
                // 文案格式为：同步状态文案 + 按钮文案，只处理第一个非简略模式下隐藏的操作
                val spanAction = curStateInfo.actions.firstOrNull { !it.hiddenWhenBriefMode }
                if (spanAction != null) {
                    val actionText = spanAction.text
                    val content = textView.context.getString(
                        R.string.base_cloud_sync_state_text_two_parts,
                        curStateInfo.text,
                        actionText
                    )
                    // The search starts at the state text's length, so a copy of the action text
                    // within the first text.length characters is not matched.
                    val start = content.indexOf(actionText, curStateInfo.text.length)
                    val end = start + actionText.length

                    // indexOf returns -1 when the action text is not found. The code then only
                    // logs, leaving the TextView's previous text in place, while the icon below is
                    // still set.
                    if (start >= 0 && end >= 0 && start <= end) {
                        val builder = SpannableStringBuilder(content)
                        val colorStateList = textView.context.getColorStateList(R.color.base_span_text_color)
                        builder.setSpan(
                            object : NoLineClickSpan(colorStateList) {
                                override fun onClick(view: View) {
                                    doAction(textView.context, spanAction)
                                }
                            },
                            start,
                            end,
                            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                        )
                        textView.text = builder
                        textView.movementMethod = NoLineLinkMovementMethod()
                        // Transparent highlight, so pressing the span shows no colored background.
                        textView.setHighlightColor(Color.TRANSPARENT)
                    } else {
                        GLog.d("TextView", "setNoLineClickableSpan: start:$start,end:$end")
                    }
                } else {
                    textView.text = curStateInfo.text
                }
            } else {
                textView.text = curStateInfo.text
            }
            // Padding and the start icon are applied in every branch, including when the span
            // could not be placed.
            textView.compoundDrawablePadding = textView.context.resources
                .getDimensionPixelSize(R.dimen.base_timeline_cloud_sync_icon_margin_start)
            textView.setCompoundDrawablesRelativeWithIntrinsicBounds(
                curStateInfo.iconDrawableResId, 0, 0, 0
            )
        }
    }

    /**
     * Copy-on-write list, so the handler thread can iterate it while other threads add or remove
     * listeners.
     */
    private val stateChangeListeners = CopyOnWriteArrayList<SyncStateChangeListener>()
    /**
     * Starts as EmptyInfo, so the first state of another class counts as a change and reaches
     * every listener.
     */
    private var lastSyncStateInfo: SyncStateInfo = EmptyInfo()

    /**
     * Each instance has its own handler on the shared looper, so removeMessages only cancels this
     * helper's queries.
     */
    private val statusHandlerLazy: Lazy<CloudSyncStatusHandler> = lazy {
        CloudSyncStatusHandler(timeLineSyncStatusHandlerThread.looper)
    }

    private val statusHandler: CloudSyncStatusHandler get() = statusHandlerLazy.value

    /**
     * A listener already in the list is not added twice, but a forced refresh is still requested
     * for it.
     */
    fun addStateChangeListener(stateChangeListener: SyncStateChangeListener) {
        if (stateChangeListeners.contains(stateChangeListener).not()) {
            stateChangeListeners.add(stateChangeListener)
        }
        sendForceRefreshMsg(stateChangeListener)
    }

    /**
     * A query already running still completes, but it finds no listeners and does not reschedule.
     */
    fun cleanStateChangeListener() {
        stateChangeListeners.clear()
        statusHandler.removeMessages(MSG_QUERY_SYNC_STATE)
    }

    /**
     * Polling stops only when the last listener is removed.
     */
    fun removeStateChangeListener(stateChangeListener: SyncStateChangeListener) {
        stateChangeListeners.remove(stateChangeListener)
        if (stateChangeListeners.isEmpty()) {
            statusHandler.removeMessages(MSG_QUERY_SYNC_STATE)
        }
    }

    /**
     * Does nothing for a listener that is not registered. The first force request replaces any
     * pending, possibly 2-second-delayed query with an immediate one. While a listener's force
     * flag is still set, a query is sent only if none is queued, so a delayed query already queued
     * is left to run.
     */
    fun sendForceRefreshMsg(stateChangeListener: SyncStateChangeListener) {
        if (stateChangeListeners.contains(stateChangeListener)) {
            // 强制执行一次刷新
            if (!stateChangeListener.forceNotifyChange) {
                stateChangeListener.forceNotifyChange = true
                statusHandler.removeMessages(MSG_QUERY_SYNC_STATE)
                statusHandler.sendEmptyMessage(MSG_QUERY_SYNC_STATE)
            } else {
                if (!statusHandler.hasMessages(MSG_QUERY_SYNC_STATE)) {
                    statusHandler.sendEmptyMessage(MSG_QUERY_SYNC_STATE)
                }
            }
        }
    }

    // 仅在页面有效或运行于 Service 时查询同步状态，并在仍有监听者时继续轮询
    private fun processSyncInfo() {
        // For a finishing or destroyed Activity, or any other context type, nothing is
        // rescheduled, so polling ends.
        if ((context is Activity && !context.isDestroyed && !context.isFinishing) || context is Service) {
            if (stateChangeListeners.isNotEmpty()) {
                val curStateInfo = ApiDmManager.getCloudSyncDM().getCloudSyncStateInfo(context, syncType)
                // A null result skips notification and keeps lastSyncStateInfo, but the next poll
                // is still scheduled.
                if (curStateInfo != null) {
                    val stateChange = isStateChange(lastSyncStateInfo, curStateInfo)
                    stateChangeListeners.forEach {
                        // Example: the state is unchanged and one newly added listener has its
                        // flag set, so only that listener is called and its flag is cleared.
                        if (it.forceNotifyChange || stateChange) {
                            it.forceNotifyChange = false
                            it.onSyncStateChange(curStateInfo)
                        }
                    }
                    // Stored after notifying, so the next poll compares against this state.
                    lastSyncStateInfo = curStateInfo
                }
            }
            if (stateChangeListeners.isNotEmpty()) {
                // Removing first leaves exactly one pending query from this handler.
                statusHandler.removeMessages(MSG_QUERY_SYNC_STATE)
                statusHandler.sendEmptyMessageDelayed(MSG_QUERY_SYNC_STATE, 2000)
            }
        }
    }

    /**
     * Bound to the shared background looper, so processSyncInfo and every listener callback run on
     * that thread.
     */
    inner class CloudSyncStatusHandler(looper: Looper) : Handler(looper) {

        override fun handleMessage(msg: Message) {
            when (msg.what) {
                MSG_QUERY_SYNC_STATE -> {
                    processSyncInfo()
                }
                else -> {
                    GLog.d(TAG, "invalid message")
                }
            }
        }
    }
}
