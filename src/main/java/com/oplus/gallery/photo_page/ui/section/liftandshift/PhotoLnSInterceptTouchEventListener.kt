/*
 * Classifies touch events over the lift-and-shift photo view and routes them to the owner's
 * callbacks. dispatchTouchEvent gives each event to a GestureTypeDetector and handles down, move,
 * cancel, second-pointer and up itself. It then passes the event and its gesture type to
 * processEventWithGestureType, which picks the callback and returns whether to intercept. A down
 * on a detected subject starts a coroutine timer, and if no up, cancel or move past touch slop
 * stops it first, the gesture becomes a long press. State such as downPos, gestureType and
 * interceptEnabled lives across events, so each gesture must begin with ACTION_DOWN.
 */
package com.oplus.gallery.photo_page.ui.section.liftandshift

import android.content.Context
import android.graphics.PointF
import android.view.MotionEvent
import android.view.ViewConfiguration
import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.basebiz.widget.GestureType
import com.oplus.gallery.basebiz.widget.GestureTypeDetector
import com.oplus.gallery.foundation.liftandshift.data.LaunchParams
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GProperty
import com.oplus.gallery.foundation.util.math.Math2DUtil
import com.oplus.gallery.photo_page.viewmodel.PhotoViewModel
import com.oplus.gallery.standard_lib.app.CPU
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 手势相关检测处理
 * @property context Context
 * @property launchParams LaunchParams
 * @property viewModel PhotoViewModel
 * @property onClickEventCallback Function1<MotionEvent, Boolean>
 * @property onTouchOutSideCallback Function1<String, Unit>
 * @property onScrollCallback Function0<Unit>
 * @property onLongPressCallback Function1<MotionEvent, Unit>
 * @property onLongPressHandUpCallback Function0<Unit>
 * @property onDragStartCallback Function1<PointF, Unit>
 * @property gestureDetector GestureTypeDetector
 * @property interceptEnabled Boolean 是否拦截事件
 * @property LOG_TAG String
 * @property longPressTimeoutMs Long
 * @property downPos PointF
 * @property longPressed Boolean
 * @property dragStarted Boolean
 * @property touchJob Job?
 * @property viewConfiguration Lazy<ViewConfiguration>
 * @property gestureType GestureType
 * @property movePos PointF
 * @constructor
 */
class PhotoLnSInterceptTouchEventListener(
    val context: Context,
    private val launchParams: LaunchParams,
    val viewModel: PhotoViewModel,
    private var onClickEventCallback: (MotionEvent) -> Boolean,
    var onTouchOutSideCallback: (String) -> Unit,
    var onScrollCallback: () -> Unit,
    var onLongPressCallback: (MotionEvent) -> Unit,
    var onLongPressHandUpCallback: () -> Unit,
    var onDragStartCallback: (PointF) -> Unit,
) {
    companion object {
        private const val LOG_TAG = "PhotoLnSInterceptTouchEventListener"
        /**
         * Long-press delay in milliseconds, read once from this config key when the companion
         * object is initialised and shared by all instances.
         */
        internal val longPressTimeoutMs = ConfigAbilityWrapper.getLong("lns_short_long_press_time_out_in_ms")
    }

    private val gestureDetector = GestureTypeDetector(context)

    /**
     * Returned for every event that reaches processEventWithGestureType; it is kept between events
     * and gestures and is not reset on ACTION_DOWN.
     */
    private var interceptEnabled: Boolean = true

    private val downPos = PointF(0f, 0f)
    /**
     * Ensures onLongPressCallback fires at most once per gesture; cleared on ACTION_DOWN.
     */
    private var longPressed = false
    /**
     * Set once the finger moves at least touch slop during a long press, so onDragStartCallback
     * fires once per drag.
     */
    private var dragStarted = false

    /**
     * Pending long-press timer; stopped by up, cancel, a second pointer, movement past touch slop
     * or the next down.
     */
    private var touchJob: Job? = null

    private val viewConfiguration by lazy { ViewConfiguration.get(context) }

    /**
     * Set to LONG_PRESS by the timer and held until the next ACTION_DOWN, so later events of the
     * gesture go to the long-press branch whatever the detector reports.
     */
    internal var gestureType: GestureType = GestureType.NULL
    /**
     * Latest finger position while moving during a long press.
     */
    val movePos = PointF(0f, 0f)

    /**
     * 触摸事件分发，转化为手势事件后处理
     * @param event MotionEvent?
     */
    fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        // A null event is not handled and returns false.
        event ?: return false
        var isHandePointerDonwOrActionCancel = false
        // Detector result for this event; processEvent replaces it with LONG_PRESS when the stored
        // gesture type says so.
        var gestureType = gestureDetector.onTouchEvent(event)

        val processEvent: (MotionEvent) -> Boolean = { innerEvent ->
            if (this.gestureType == GestureType.LONG_PRESS) gestureType = GestureType.LONG_PRESS
            if (GProperty.DEBUG_LNS) {
                GLog.i(LOG_TAG) {
                    "[dispatchTouchEvent] action=${MotionEvent.actionToString(innerEvent.action)} gestureType=$gestureType"
                }
            }
            processEventWithGestureType(innerEvent, gestureType)
        }

        // Lets the timer push the original down event through processEvent; the boolean result is
        // dropped because nothing waits for it.
        val isLongPressMotionEventCallback: (MotionEvent) -> Unit = { touchEvent ->
            processEvent(touchEvent)
        }
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                longPressed = false
                dragStarted = false
                downPos.set(event.x, event.y)
                cancelTouchJob()
                // Clearing the stored type ends any earlier long press before the new gesture is
                // classified.
                this.gestureType = GestureType.NULL

                val lnsTapLocation = viewModel.lnS.translateToTapLocation(
                    PointF(event.x, event.y),
                    launchParams.imageBoundingBoxOnScreen,
                )
                // A down that cannot be mapped onto the image is treated as a touch outside, and
                // the event goes no further.
                if (lnsTapLocation == null) {
                    isHandePointerDonwOrActionCancel = true
                    onTouchOutSideCallback("lnsTapLocation == null")
                } else {
                    val item = launchParams.lnSDetectResult.lnSDetectResultData?.getSubjectInTapLocation(lnsTapLocation)
                    // A down on no detected subject is likewise treated as outside, so no
                    // long-press timer is started.
                    if (item == null) {
                        isHandePointerDonwOrActionCancel = true
                        onTouchOutSideCallback("item == null")
                    } else {
                        // After the delay, switches to Main, records LONG_PRESS and replays this
                        // down event, which calls onLongPressCallback once; drag handling ignores
                        // the down action.
                        touchJob = viewModel.launch(Dispatchers.CPU) {
                            // 按下超过长按时长后，按长按手势处理
                            delay(longPressTimeoutMs)
                            withContext(Dispatchers.Main) {
                                this@PhotoLnSInterceptTouchEventListener.gestureType = GestureType.LONG_PRESS
                                isLongPressMotionEventCallback(event)
                            }
                        }
                    }
                }
            }

            MotionEvent.ACTION_MOVE -> {
                val point = Math2DUtil.distance(downPos.x, downPos.y, event.x, event.y)
                // With a slop of 24 px, a move from (100,100) to (110,120) is 22.4 px and keeps
                // the timer, while (115,125) is 29.2 px and cancels it.
                if (point >= viewConfiguration.scaledTouchSlop) {
                    cancelTouchJob()
                }
            }

            MotionEvent.ACTION_CANCEL -> {
                cancelTouchJob()
            }

            // A second finger ends handling for this gesture: the owner is told the touch is
            // outside and false is returned.
            MotionEvent.ACTION_POINTER_DOWN -> {
                isHandePointerDonwOrActionCancel = true
                onTouchOutSideCallback("ACTION_POINTER_DOWN")
                cancelTouchJob()
            }

            MotionEvent.ACTION_UP -> {
                cancelTouchJob()
            }
        }

        // Rejected downs and second pointers return false without reaching the gesture handlers;
        // all other events, including up and cancel, are processed.
        return if (isHandePointerDonwOrActionCancel) {
            false
        } else {
            processEvent(event)
        }
    }

    private fun processEventWithGestureType(event: MotionEvent, gestureType: GestureType): Boolean {
        when (gestureType) {
            GestureType.TAP -> {
                // The tap result comes straight from the click callback and leaves
                // interceptEnabled unchanged.
                return onClickEventCallback(event)
            }

            GestureType.SCROLL -> {
                onScrollCallback()
                interceptEnabled = false
            }

            GestureType.LONG_PRESS -> {
                // Long press keeps interception on and sends every later move and up to drag
                // handling.
                if (!longPressed) {
                    longPressed = true
                    onLongPressCallback(event)
                }
                processDragEventIfNeed(event, downPos)
                interceptEnabled = true
            }

            GestureType.NULL -> {
                // With no recognised gesture only a cancel is acted on, handled like a touch
                // outside.
                if (event.action == MotionEvent.ACTION_CANCEL) {
                    onTouchOutSideCallback("(gestureType == GestureType.NULL) && (event.action == MotionEvent.ACTION_CANCEL)")
                    interceptEnabled = false
                }
            }

            else -> { // do nothing
            }
        }
        return interceptEnabled
    }

    fun processDragEventIfNeed(event: MotionEvent, downPos: PointF) {
        // Lifting the finger reports the release whether or not a drag had started.
        if (event.action == MotionEvent.ACTION_UP) {
            dragStarted = false
            onLongPressHandUpCallback()
        } else if (event.action == MotionEvent.ACTION_MOVE) {
            movePos.x = event.x
            movePos.y = event.y
            // The drag starts only once the finger is at least touch slop from the down point, and
            // the callback receives the down point, not the current one.
            if (!dragStarted) {
                val point = Math2DUtil.distance(downPos.x, downPos.y, event.x, event.y)
                if (point >= viewConfiguration.scaledTouchSlop) {
                    dragStarted = true
                    onDragStartCallback(downPos)
                }
            }
        }
    }

    /**
     * Does nothing when no timer was started.
     */
    fun cancelTouchJob() {
        touchJob?.cancel()
    }
}
