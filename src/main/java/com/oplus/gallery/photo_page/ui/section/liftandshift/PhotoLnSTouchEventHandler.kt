/*
 * Decides, for each touch event on a photo page slot, whether an intercept listener takes it,
 * whether a short-long press gesture fires, or whether it passes through. processTouchEvent
 * records the down position and clears the per-gesture state on ACTION_DOWN, then sends events to
 * the intercept listener if one is set. Otherwise it checks the scaled, video, OLive and super
 * text states before feeding the event to the inner listener. On down the inner listener schedules
 * a delayed coroutine that stamps shortLongPressTime and invokes onShortLongPressCallback, and it
 * cancels that coroutine on a move past touch slop, up, cancel or a second pointer. downPos is
 * written in processTouchEvent before the inner listener reads it, so the down handling must come
 * first.
 */
package com.oplus.gallery.photo_page.ui.section.liftandshift

import android.content.Context
import android.graphics.PointF
import android.os.SystemClock
import android.view.MotionEvent
import android.view.ViewConfiguration
import com.oplus.aiunit.vision.LnsTouchEventLogger
import com.oplus.aiunit.vision.ProcessShortLongEventLog
import com.oplus.aiunit.vision.ShortLongEventIgnoredMessage
import com.oplus.aiunit.vision.ShortLongEventInterceptLog
import com.oplus.aiunit.vision.ShortLongEventLogMessage
import com.oplus.aiunit.vision.ShortLongEventSkipLog
import com.oplus.aiunit.vision.SuperTextSelectedLog
import com.oplus.aiunit.vision.TouchDownSuperTextLog
import com.oplus.aiunit.vision.VideoPreparedGate
import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.business.renderer.olive.OLiveState
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GProperty
import com.oplus.gallery.foundation.util.debug.GTrace
import com.oplus.gallery.foundation.util.math.Math2DUtil
import com.oplus.gallery.photo_page.viewmodel.PhotoViewModel
import com.oplus.gallery.photo_page.viewmodel.dataloading.photoViewDataSet
import com.oplus.gallery.standard_lib.app.CPU
import com.oplus.gallery.standard_lib.app.UI
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PhotoLnSTouchEventHandler(val context: Context?, val viewModel: PhotoViewModel) {
    /**
     * Null when no context is given; the touch slop then falls back to 0, so any move counts as
     * past the slop.
     */
    private val viewConfiguration: ViewConfiguration? by lazy {
        if (context == null) null else ViewConfiguration.get(context)
    }

    companion object {
        private const val TAG = "PhotoLnSTouchEventHandler"

        /**
         * The short-long delay actually used is capped at the system long press timeout; see the
         * delay in ShortLongPressTouchListener.
         */
        private val shortLongPressTimeoutMs = ConfigAbilityWrapper.getLong("lns_short_long_press_time_out_in_ms")

        private val systemLongPressTimeoutMs = ViewConfiguration.getLongPressTimeout().toLong()

        private val doubleTapTimeoutMs = ViewConfiguration.getDoubleTapTimeout().toLong()
    }

    /**
     * Uptime at which the short-long press fired in the current gesture, or null if it has not
     * fired; cleared on every ACTION_DOWN.
     */
    private var shortLongPressTime: Long? = null

    /**
     * Written only on ACTION_DOWN by the inner listener, so it keeps its value for the whole
     * gesture.
     */
    private var actionDownIntercepted = false

    /**
     * Once true, each event goes straight to the listener's dispatchTouchEvent. Only clearing
     * interceptTouchEventListener resets it.
     */
    private var touchListenerActive = false

    private val downPos = PointF(0f, 0f)

    var onShortLongPressCallback: ((PointF) -> Unit)? = null

    var onHandUpBeforeShowCallback: (() -> Unit)? = null

    var onHandUpCallback: (() -> Unit)? = null

    var isPhotoSlotScaled: Boolean = false

    var interceptTouchEventListener: PhotoLnSInterceptTouchEventListener? = null
        set(value) {
            // Clearing the listener also drops the active flag, so later gestures take the normal
            // short-long press path.
            field = value
            if (value == null) {
                touchListenerActive = false
            }
        }

    /**
     * True once the pointer has moved at least the touch slop from the down position in the
     * current gesture; reset on ACTION_DOWN.
     */
    var isMovedToDisruptLongPress: Boolean = false
        private set

    private val shortLongPressTouchListener by lazy {
        ShortLongPressTouchListener({
            actionDownIntercepted = it
        }, {
            shortLongPressTime = SystemClock.uptimeMillis()
            GLog.d(TAG) {
                "shortLongPressCallback shortLongPressTimeout=$shortLongPressTimeoutMs shortLongPressed Time=$shortLongPressTime"
            }
            onShortLongPressCallback?.invoke(it)
        })
    }

    /**
     * Returns true when the event is consumed here; index selects the item whose mime type decides
     * the video check.
     */
    fun processTouchEvent(index: Int, event: MotionEvent): Boolean {
        if (GProperty.DEBUG_LNS) {
            GLog.d(TAG) {
                "[processTouchEvent] actionMasked=${MotionEvent.actionToString(event.action)} downTime=${event.downTime}" +
                    "shortLongPressTimeout=$shortLongPressTimeoutMs systemLongPressTimeout=$systemLongPressTimeoutMs"
            }
        }
        if (event.action == MotionEvent.ACTION_DOWN) {
            // 记录长按时间：
            viewModel.lnS.recordLongPressStartTime(System.currentTimeMillis())
            // 记录按下位置，判断上下滑
            downPos.set(event.x, event.y)
            shortLongPressTime = null
            isMovedToDisruptLongPress = false
        }
        if (event.action == MotionEvent.ACTION_MOVE) {
            // Example with a 16 px slop and a down at (100,100): a move to (110,112) is about 15.6
            // px and keeps the flag false, while (110,114) is about 17.2 px and sets it.
            val distance = Math2DUtil.distance(downPos.x, downPos.y, event.x, event.y)
            if (distance >= (viewConfiguration?.scaledTouchSlop ?: 0)) {
                isMovedToDisruptLongPress = true
            }
        }
        // The hand-up callback runs only when the short-long press already fired in this gesture.
        if (event.action == MotionEvent.ACTION_UP &&
            shortLongPressTime != null
        ) {
            onHandUpCallback?.invoke()
        }
        val listener = interceptTouchEventListener
        // A true result means the listener handled the event as a drag and it is consumed. A false
        // result lets the branches below pick dispatch or short-long handling.
        val intercepted = run processDragInView@{
            if (touchListenerActive) return@processDragInView false
            if (listener != null && event.action == MotionEvent.ACTION_DOWN) {
                // set intercept event value.
                touchListenerActive = true
            }
            if (listener == null && event.actionMasked == MotionEvent.ACTION_POINTER_DOWN) {
                return@processDragInView false
            } else if (listener != null &&
                event.actionMasked == MotionEvent.ACTION_POINTER_DOWN
            ) {
                // A second pointer while the listener is set but inactive is reported as a touch
                // outside, then falls through to the short-long handling below.
                listener.onTouchOutSideCallback.invoke("ACTION_POINTER_DOWN")
            } else if (listener != null && touchListenerActive == false) {
                // Reached for non-down events when the listener was attached after this gesture's
                // ACTION_DOWN.
                listener.processDragEventIfNeed(event, downPos)
                return@processDragInView true
            }
            if (event.action == MotionEvent.ACTION_UP) {
                onHandUpBeforeShowCallback?.invoke()
            }
            return@processDragInView false
        }
        if (intercepted) {
            return true
        } else if (listener != null && touchListenerActive) {
            return listener.dispatchTouchEvent(event)
        } else {
            val isVideo = VideoPreparedGate(this, LnsTouchEventLogger)
            // The item is null when the data set is absent or has no entry at index, so the mime
            // type passed on is null.
            val item = viewModel.dataLoading.photoViewDataSet?.get(index)
            val mimeType = item?.mimeType
            // 图片放大状态不处理长按事件
            if (isPhotoSlotScaled) {
                // Cancels any press job already scheduled, since the slot can become scaled after
                // the down event.
                shortLongPressTouchListener.cancelJob()
                LnsTouchEventLogger.invoke(ShortLongEventSkipLog)
            } else if (isVideo(mimeType)) {
                // Unlike the other skip branches, this one only logs and leaves any scheduled job
                // running.
                LnsTouchEventLogger.invoke(ShortLongEventIgnoredMessage)
            } else if (viewModel.olive.focusSlotOLiveState.value == OLiveState.VIDEO) {
                shortLongPressTouchListener.cancelJob()
                LnsTouchEventLogger.invoke(ShortLongEventLogMessage)
            } else if (viewModel.superText.isTouchDownOnSuperText().value == true) {
                LnsTouchEventLogger.invoke(TouchDownSuperTextLog)
                shortLongPressTouchListener.cancelJob()
            } else if (viewModel.superText.isSuperTextSelected().value == true) {
                LnsTouchEventLogger.invoke(SuperTextSelectedLog)
                shortLongPressTouchListener.cancelJob()
            } else {
                // The listener's own return value is ignored; consumption is decided from the
                // state it updated.
                shortLongPressTouchListener.invoke(event)
                return when {
                    actionDownIntercepted -> {
                        LnsTouchEventLogger.invoke(ShortLongEventInterceptLog)
                        return true
                    }

                    // Events are consumed once the press fired at least doubleTapTimeoutMs ago.
                    // Example with a 300 ms timeout and a press at 1000: an event at 1350 is
                    // consumed, one at 1200 is not.
                    shortLongPressTime.let {
                        it != null && SystemClock.uptimeMillis() - it >= doubleTapTimeoutMs
                    } -> {
                        LnsTouchEventLogger.invoke(ProcessShortLongEventLog)
                        true
                    }

                    else -> false
                }
            }
            // Every skip branch reports the event as not consumed.
            return false
        }
    }

    /** 短长按监听：按下后延时触发回调，移动或抬起时取消 */
    inner class ShortLongPressTouchListener(
        private val actionDownCallback: (Boolean) -> Unit,
        private val shortLongPressCallback: (PointF) -> Unit,
    ) : (MotionEvent) -> Boolean {

        /**
         * Job for the pending short-long press of the current gesture; null until the first down
         * schedules one.
         */
        private var job: Job? = null

        fun cancelJob() {
            job?.cancel()
        }

        override fun invoke(event: MotionEvent): Boolean {
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    GLog.d(TAG) {
                        "[OnShortLongPressListener] invoke ACTION_DOWN "
                    }
                    // 按下时长已超过系统长按超时则拦截
                    val isSystemLongPressTimeout = event.downTime.let { SystemClock.uptimeMillis() - it > systemLongPressTimeoutMs }
                    // Reported before the early return, so the flag is refreshed on every down.
                    actionDownCallback(isSystemLongPressTimeout)
                    if (isSystemLongPressTimeout) {
                        GLog.w(TAG, "[OnShortLongPressListener] intercept ACTION_DOWN is true!")
                        return true
                    }
                    // 发出长按的延迟任务
                    val values = PointF(event.x, event.y)
                    // Example: a 300 ms config value with a 400 ms system timeout waits 300 ms,
                    // and a 600 ms value is capped at 400 ms. The wait runs on the CPU dispatcher
                    // so the main thread is not held.
                    job = viewModel.launch(Dispatchers.CPU) {
                        delay(shortLongPressTimeoutMs.coerceAtMost(systemLongPressTimeoutMs))
                        // The callback touches UI state, so it switches to the UI dispatcher;
                        // immediate skips a re-dispatch when already on it.
                        withContext(Dispatchers.UI.immediate) {
                            GTrace.traceBegin("$TAG.shortLongPressJob")
                            try {
                                GTrace.trace("$TAG.shortLongPressCallback") {
                                    shortLongPressCallback(values)
                                }
                            } finally {
                                // Closing the section in finally keeps traceBegin and traceEnd
                                // paired even if the callback throws.
                                GTrace.traceEnd()
                            }
                        }
                    }
                }

                MotionEvent.ACTION_MOVE -> {
                    // Measures from the outer downPos, which processTouchEvent set on this
                    // gesture's down.
                    val distance = Math2DUtil.distance(downPos.x, downPos.y, event.x, event.y)
                    if (distance >= (viewConfiguration?.scaledTouchSlop ?: 0)) {
                        // 取消长按延迟任务
                        cancelJob()
                    }
                }

                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_POINTER_DOWN -> {
                    // 取消长按延迟任务
                    cancelJob()
                }
                else -> {}
            }
            // Always reports not consumed; processTouchEvent decides from actionDownIntercepted
            // and shortLongPressTime instead.
            return false
        }
    }
}
