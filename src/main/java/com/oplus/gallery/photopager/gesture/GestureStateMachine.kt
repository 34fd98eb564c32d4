/*
 * Turns the callbacks of a gesture detector into one current GestureOperation per gesture, and
 * exposes the permissions that follow from it as forbid flags. Each flag and the current operation
 * sit behind an AnimationState delegate that acts only on a real change, so onStateChanged runs
 * once for each flag that actually flips, and may run several times for one operation change. A
 * gesture starts with onDown, which resets the operation and empties the history queue. The
 * scroll, scale-rotate and double-tap handlers then compute a candidate operation and adopt it
 * only if the current one canBeReplacedBy it; onFling reads the queued history, and onUp clears
 * the per-gesture scroll and two-finger state. The zoom state and both thresholds are read through
 * lambdas on every call, so they reflect the caller's latest values.
 */
package com.oplus.gallery.photopager.gesture

import android.view.MotionEvent
import com.oplus.aiunit.vision.ScaleRotateLog
import com.oplus.aiunit.vision.ScrollOperationLog
import com.oplus.gallery.photopager.Debugger
import java.util.LinkedList
import java.util.Queue
import kotlin.math.abs
import kotlin.math.absoluteValue
import kotlin.reflect.KProperty
import kotlin.properties.ReadWriteProperty

class GestureStateMachine(
    private val hasZoomedIn: () -> Boolean,
    private val minRotationThreshold: () -> Float,
    private val minScaleThreshold: () -> Float,
    private val onStateChanged: (GestureStateMachine) -> Unit
) {

    /**
     * Property delegate that stores a value and calls onValueChanged with the old and new value
     * only when an assignment differs by equals; assigning an equal value does nothing at all.
     */
    private class AnimationState<V>(
        initialValue: V,
        private val onValueChanged: (oldValue: V, newValue: V) -> Unit
    ) : ReadWriteProperty<Any?, V> {

        private var value: V = initialValue

        @Suppress("UNUSED_PARAMETER")
        override fun getValue(thisRef: Any?, property: KProperty<*>): V {
            return value
        }

        override fun setValue(thisRef: Any?, property: KProperty<*>, value: V) {
            if (this.value != value) {
                val oldValue = this.value
                this.value = value
                // The cast throws ClassCastException unless the delegated property belongs to a
                // GestureStateMachine, so this delegate can only back properties of this class.
                thisRef as GestureStateMachine
                onValueChanged.invoke(oldValue, value)
            }
        }
    }

    // region Operation

    /**
     * Forbid snap back.
     */
    var forbidSnapBack by AnimationState(false) { _, _ ->
        onStateChanged.invoke(this@GestureStateMachine)
    }
        private set

    /**
     * Forbid this gesture to scroll horizontally.
     */
    var forbidScrollHorizontally by AnimationState(false) { _, _ ->
        onStateChanged.invoke(this@GestureStateMachine)
    }
        private set

    /**
     * Forbid this gesture to scroll vertically.
     */
    var forbidScrollVertically by AnimationState(false) { _, _ ->
        onStateChanged.invoke(this@GestureStateMachine)
    }
        private set

    /**
     * Forbid fling.
     */
    var forbidFling by AnimationState(false) { _, _ ->
        onStateChanged.invoke(this@GestureStateMachine)
    }
        private set

    /**
     * Forbid swipe.
     */
    var forbidSwipe by AnimationState(false) { _, _ ->
        onStateChanged.invoke(this@GestureStateMachine)
    }
        private set

    /**
     * Forbid the rotate detection.
     */
    var forbidRotate by AnimationState(false) { _, _ ->
        onStateChanged.invoke(this@GestureStateMachine)
    }
        private set

    /**
     * Forbid the scale detection.
     */
    var forbidScale by AnimationState(false) { _, _ ->
        onStateChanged.invoke(this@GestureStateMachine)
    }
        private set


    /**
     * Forbid double click event.
     */
    var forbidDoubleClick by AnimationState(false) { _, _ ->
        onStateChanged.invoke(this@GestureStateMachine)
    }
        private set

    /**
     * Remember double pointer gesture exists.
     * While it does, fling and swipe are forbidden and double click is allowed.
     */
    private var isDoublePointerGesture by AnimationState(false) { _, newValue ->
        forbidFling = newValue
        forbidSwipe = newValue
        forbidDoubleClick = !newValue
    }

    // endregion

    // region Operation Queue

    private val operationQueue: Queue<GestureOperation> = LinkedList()

    /**
     * On each real change the old operation becomes previousOperation, the new one is appended to
     * the history queue, and all seven permission flags are copied from it, overwriting whatever
     * isDoublePointerGesture or onFling set before.
     */
    var currentOperation: GestureOperation by AnimationState<GestureOperation>(
        initialValue = GestureOperation.NoneOperation
    ) { oldValue: GestureOperation, newValue: GestureOperation ->
        previousOperation = oldValue
        // Only real changes are queued, so reassigning the same operation adds no duplicate entry;
        // onFling reads this history.
        operationQueue.offer(newValue)
        forbidFling = newValue.forbidFling
        forbidDoubleClick = newValue.forbidDoubleClick
        forbidRotate = newValue.forbidRotate
        forbidScale = newValue.forbidScale
        forbidScrollHorizontally = newValue.forbidScrollHorizontally
        forbidScrollVertically = newValue.forbidScrollVertically
        forbidSwipe = newValue.forbidSwipe
    }
        private set

    /**
     * Latched true once any scroll step in the gesture moves more vertically than horizontally,
     * and cleared only by onUp.
     */
    private var hasScrolled: Boolean = false

    var previousOperation: GestureOperation =
        GestureOperation.NoneOperation
        private set

    // endregion


    // region Handlers

    /**
     * On double click: Zoom operation.
     *
     * priority: ZoomOperation
     */
    fun onDoubleTap() {
        currentOperation = GestureOperation.ZoomOperation
    }

    fun onDown() {
        currentOperation = GestureOperation.NoneOperation
        // Resetting to NoneOperation queues it if the previous gesture ended on another operation,
        // so the queue is cleared afterwards to start each gesture with an empty history.
        operationQueue.clear()
    }

    /**
     * On scale rotate begin: DoublePointer Operation.
     *
     * priority: DoublePointerOperation
     */
    fun onScaleRotateBegin() {
        // Set before the operation change, so that when DoublePointerOperation is accepted its own
        // flags overwrite the ones derived here; when it is refused, fling and swipe stay
        // forbidden and double click stays allowed.
        isDoublePointerGesture = true
        val newOperation = GestureOperation.DoublePointerOperation
        if (currentOperation.canBeReplacedBy(newOperation)) {
            currentOperation = newOperation
        }
    }

    fun onSnapBack(isSnappingBack: Boolean) {
        // ignore
    }

    /**
     * On fling: dynamic disable fling according to the operations of this gesture.
     */
    fun onFling(velocityX: Float, velocityY: Float) {
        val isGestureConflicting = operationQueue.contains(GestureOperation.DoublePointerOperation)
                || operationQueue.contains(GestureOperation.ZoomOperation)
        // Fling stays allowed only if the image is zoomed in, fling was not already forbidden, and
        // no two-finger or zoom operation occurred in this gesture; e.g. zoomed in after a plain
        // ScrollOperation gives false || false || false, so fling is allowed. The velocities are
        // not consulted.
        forbidFling = !hasZoomedIn.invoke() || forbidFling || isGestureConflicting
    }

    /**
     * On scale rotate: Calculate new operation.
     */
    fun onScaleRotate(
        detectorScaleFactor: Float,
        detectorScaleDiff: Float,
        scaleRotateFocusX: Float,
        rotationDegrees: Float,
    ) {
        // Both comparisons are strict: a rotation exactly equal to the threshold, e.g. 2.0 degrees
        // against 2.0, does not count.
        val hasRotationOperation = abs(rotationDegrees) > minRotationThreshold.invoke()
        val hasScaleOperation = abs(detectorScaleDiff) > minScaleThreshold.invoke()
        // Branches are tried in order: rotation wins over everything, then any scale event while
        // zoomed in regardless of the scale threshold, then a scale above the threshold. Otherwise
        // the current operation is kept, so the assignment below changes nothing.
        val calcOperation: GestureOperation = when {
            // 提高旋转手势优先级，只要检测到旋转手势出现，直接进入旋转状态
            hasRotationOperation -> {
                GestureOperation.RotateOperation
            }

            // 如果图片为放大状态，缩放手势可以直接进入
            hasZoomedIn.invoke() -> {
                // A factor above 1 gives ScaleInOperation, while exactly 1 or below gives
                // ScaleOutOperation; e.g. 1.05 gives ScaleIn and 1.0 gives ScaleOut.
                when {
                    detectorScaleFactor > 1f -> {
                        GestureOperation.ScaleInOperation
                    }

                    else -> {
                        GestureOperation.ScaleOutOperation
                    }
                }
            }

            // 缩放手势规避旋转：我们判定缩放手势时，还需要检测是否不为旋转手势，才判定为缩放手势
            hasScaleOperation && !hasRotationOperation -> {
                when {
                    detectorScaleFactor > 1f -> {
                        GestureOperation.ScaleInOperation
                    }

                    else -> {
                        GestureOperation.ScaleOutOperation
                    }
                }
            }
            // 其余情况保持原先状态
            else -> {
                currentOperation
            }
        }

        // Debug print
        Debugger.d(DebugName) { ScaleRotateLog(scaleRotateFocusX, detectorScaleDiff, calcOperation).invoke() }

        // Execute
        if (currentOperation.canBeReplacedBy(calcOperation)) {
            // The calculated operation is adopted only when the current one allows the
            // replacement; otherwise the state and all flags stay untouched.
            currentOperation = calcOperation
        }
        Debugger.d(DebugName) { "[onScaleRotate] calc: $calcOperation, current: $currentOperation" }
    }

    fun onScaleRotateEnd() {
        // ignore
    }

    /**
     * On scroll: Calculate new operation.
     */
    fun onScroll(distanceX: Float, distanceY: Float) {
        // Once true, it stays true for the rest of the gesture even if later steps are horizontal.
        hasScrolled = hasScrolled || distanceY.absoluteValue > distanceX.absoluteValue
        val calcOperation: GestureOperation = when {
            // 优先检测单指拖拽手势
            // 如果图片为放大状态，拖拽手势可以直接进入
            hasZoomedIn.invoke() -> {
                GestureOperation.ScrollOperation
            }

            else -> {
                // 分离上下左右滑动手势
                val operation = when {
                    // A tie in magnitude counts as horizontal and yields SwipeOperation; a
                    // negative distanceY picks SlideUpForInfo, and zero or positive picks
                    // SlideDownForQuit.
                    distanceY.absoluteValue > distanceX.absoluteValue -> {
                        if (distanceY < 0) {
                            GestureOperation.SlideUpForInfoOperation
                        } else {
                            GestureOperation.SlideDownForQuitOperation
                        }
                    }

                    else -> {
                        GestureOperation.SwipeOperation
                    }
                }

                // Debug print
                Debugger.d(DebugName) { ScrollOperationLog(distanceX, distanceY, operation).invoke() }
                operation
            }
        }

        // Execute
        if (currentOperation.canBeReplacedBy(calcOperation)) {
            val isVerticalScroll = calcOperation == GestureOperation.SlideDownForQuitOperation
                    || calcOperation == GestureOperation.SlideUpForInfoOperation
            // hasZoomedIn is called again here, so a vertical slide computed while the image was
            // not zoomed is still dropped if the zoom state now reports zoomed in.
            val isZoomAndScrollVertical = hasZoomedIn.invoke() && isVerticalScroll
            // Vertical slides are ignored while zoomed in
            val noConflict = !isZoomAndScrollVertical
            if (noConflict) {
                currentOperation = calcOperation
            }
        }
    }

    fun onScrolled(distanceX: Float, distanceY: Float, velocityX: Float, velocityY: Float) {
        when (currentOperation) {
            GestureOperation.ScrollOperation -> {
                // Re-enables swipe during a zoomed scroll only when the horizontal velocity
                // magnitude is above 1 and no vertical-dominant step has occurred; the slide cases
                // below only log.
                if (velocityX.absoluteValue > 1f && !hasScrolled) {
                    Debugger.d(DebugName) { "[onScrolled] Output Pager Swipe Motion Event" }
                    forbidSwipe = false
                }
            }

            GestureOperation.SlideDownForQuitOperation -> {
                if (velocityY > 0) {
                    Debugger.d(DebugName) { "[onScrolled] Output Scrolling Down Motion Event" }
                }
            }

            GestureOperation.SlideUpForInfoOperation -> {
                if (velocityY < 0) {
                    Debugger.d(DebugName) { "[onScrolled] Output Scrolling Up Motion Event" }
                }
            }

            else -> {
                // ignore
            }
        }
    }

    fun onTouchEvent(event: MotionEvent) {
        event.action
        event.actionMasked
    }

    /**
     * Reset the scroll and double pointer state of the gesture.
     */
    fun onUp() {
        hasScrolled = false
        // Clearing this triggers the flag updates only if a two-finger gesture was recorded: fling
        // and swipe then become allowed and double click forbidden, until the next operation
        // change copies new flags.
        isDoublePointerGesture = false
    }

    // endregion

    companion object {
        private const val DebugName = "GestureState"
    }
}
