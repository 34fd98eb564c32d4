/*
 * Turns raw touch events into transforms of one slot's container view. onTouchEvent first offers
 * each event to onTouchEventCallback, then hands it to a GestureRecognizer that calls back into
 * the listener methods here. Those methods consult a GestureStateMachine for which operations are
 * forbidden and drive a GestureScrollerAnimControl with scroll, fling, scale, rotate and zoom
 * calls, mostly followed by forceFinish so the change applies at once. Each animation frame copies
 * the control's current pose onto gesturedView and recomputes the visible area. Slot-specific
 * callbacks run only when onQuerySlot returns a non-negative position.
 */
package com.oplus.gallery.photopager.gesture

import android.content.Context
import android.graphics.Rect
import android.graphics.RectF
import android.view.MotionEvent
import android.view.View
import android.view.animation.Interpolator
import androidx.annotation.MainThread
import com.oplus.aiunit.vision.DumpTransformsMessage
import com.oplus.aiunit.vision.LayoutChangeDispatcher
import com.oplus.aiunit.vision.SlotRotationCallback
import com.oplus.aiunit.vision.SwipeInterruptingCallback
import com.oplus.gallery.gesture.ComplexGestureListener
import com.oplus.gallery.gesture.GestureRecognizer
import com.oplus.gallery.gesture.ScaleRotateDetector
import com.oplus.gallery.photopager.Debugger
import com.oplus.gallery.photopager.PhotoMotionCallback
import com.oplus.gallery.photopager.SlotContainerView
import com.oplus.gallery.photopager.animationcontrol.AnimationControl
import com.oplus.gallery.photopager.animationcontrol.mathkernel.Matrix
import com.oplus.gallery.photopager.animationcontrol.mix
import com.oplus.gallery.photopager.animationcontrol.scrollerimpl.GestureScrollerAnimControl
import com.oplus.gallery.photopager.emptyMotionCallback
import com.oplus.gallery.photopager.tools.VisibleAreaCalculator
import kotlin.math.abs
import kotlin.math.pow
import kotlin.math.sqrt

/**
 * 以Slot为单位的手势类. 二层:
 *     1. 第一层进行手势的处理, 包括 旋转, 缩放, 快滑, 滚动, 每个事件的具体方法填充, 允许/禁止 等;
 *     2. 第二层是手势的反馈, 包括 单击, 长按, 双击 等event需要做的事情;
 */
open class SlotGesture(context: Context, private val debugMatrix: Boolean = false) : ComplexGestureListener {

    // view whose transform follows the gesture.
    var gesturedView: SlotContainerView? = null
        set(value) {
            // Assigning the view that is already set returns here, so the layout listener is never
            // registered twice on it.
            if (value == field) {
                return
            }
            val oldValue = field
            // Moves the layout listener from the previous view to the new one; assigning null only
            // detaches it.
            oldValue?.removeOnLayoutChangeListener(layoutChangeListener)
            field = value
            field?.addOnLayoutChangeListener(layoutChangeListener)
        }
    /**
     * Created when the state machine switches to SlideDownForQuitOperation, and cleared when it
     * switches to another operation or in onUp; holds the slot position and events for the
     * slide-down callbacks.
     */
    private var slideDownSession: SlideDownSession? = null

    /**
     * Latched only when onTouchEventCallback intercepts an ACTION_DOWN; while true, the rest of
     * that stream bypasses the recognizer. It is cleared on ACTION_UP or ACTION_CANCEL.
     */
    private var touchConsumed = false
    /**
     * Set in onDown to false while the animation control reports zooming; most listener methods
     * return this value.
     */
    private var gestureAllowed = false // 上次downEvent手势是否允许.
    /**
     * True only after an onScaleRotateBegin that motionCallback did not intercept, until
     * onScaleRotateEnd; while false, onScaleRotate and onScaleRotateEnd skip the transform. While
     * true, onFling ignores the zoom fling parameters.
     */
    private var scaleRotating = false // 当前缩放/旋转手势是否被处理.

    var motionCallback: PhotoMotionCallback = emptyMotionCallback()
    /**
     * Returning true takes the event away from gesture recognition; it is called only when a valid
     * slot position exists.
     */
    var onTouchEventCallback: (position: Int, event: MotionEvent) -> Boolean = { _, _ -> false }
    /**
     * The default -1 means no slot, which turns every runOnQuerySlot call into a no-op and returns
     * null.
     */
    var onQuerySlot: () -> Int = { -1 }
    /**
     * Called after every frame, after the view's transform properties have been written.
     */
    var onTransformUpdated: (AnimationControl) -> Unit = {}
    /**
     * Receives the calculator's visible and display areas each time updateVisibleArea runs with an
     * attached parent.
     */
    var onDisplayAreaChanged: (visibleArea: RectF, displayArea: Rect) -> Unit = { _, _ -> }
    /**
     * 用于对 [SlotGesture] 的手势操作, 提供总开关控制能力. 默认为允许操作.
     */
    var isEnabled: Boolean = true
    /**
     * Scale and rotate switches are checked in addition to the state machine's forbidScale and
     * forbidRotate flags.
     */
    var isScaleEnabled: Boolean = true
    var isRotateEnabled: Boolean = true
    /**
     * Disabling an axis zeroes that axis of both scroll distances and fling velocities.
     */
    var isScrollHorizontallyEnabled: Boolean = true
    var isScrollVerticallyEnabled: Boolean = true

    // animation control.
    val animationControl: GestureScrollerAnimControl = GestureScrollerAnimControl(context) { "Slot[${onQuerySlot.invoke()}]" }.apply {
        // Only logs; no state changes at animation start.
        animationUpdateCallback.onAnimationStart = {
            Debugger.d(TAG) { "[onAnimationStart]" }
        }
        animationUpdateCallback.onAnimationUpdated = {
            // do nothing.
        }
        // At the end of an animation, scroller parameters are reset. If the final angle is a
        // number, a SlotRotationCallback with it is passed to runOnQuerySlot, so it runs only for
        // a valid slot.
        animationUpdateCallback.onAnimationEnd = { control ->
            Debugger.d(TAG) { "[onAnimationEnd]" }
            resetScrollerParameter()
            control.finalPose.angle.let {
                if (!it.isNaN()) {
                    runOnQuerySlot(SlotRotationCallback(this@SlotGesture, it))
                }
            }
        }
        // Per-frame hook: writes pivot, scale, rotation and translation of the current pose onto
        // gesturedView, then notifies listeners.
        onFrameUpdated = { control ->
            gesturedView?.let { view ->
                val pose = control.currentPose
                val angle = pose.angle
                val pivotX = pose.pivotX
                val pivotY = pose.pivotY
                val scaleX = pose.scaleX
                val scaleY = pose.scaleY
                val translateX = pose.positionX
                val translateY = pose.positionY
                // All seven values must be non-NaN. Otherwise the view keeps its previous
                // transform for this frame, but onTransformUpdated and updateVisibleArea below
                // still run.
                if (!angle.isNaN() && !pivotX.isNaN() && !pivotY.isNaN() && !scaleX.isNaN() && !scaleY.isNaN() && !translateX.isNaN() && !translateY.isNaN()) {
                    view.pivotX = pivotX
                    view.pivotY = pivotY
                    view.scaleX = scaleX
                    view.scaleY = scaleY
                    view.rotation = angle
                    view.translationX = translateX
                    view.translationY = translateY
                    // Runs only when the constructor received debugMatrix = true.
                    if (debugMatrix && control is GestureScrollerAnimControl) {
                        val invertMatrix = control.currentTransform
                        // Corners of displayArea as x,y pairs in the order top-left, top-right,
                        // bottom-left, bottom-right; the indices below depend on this order.
                        val points = floatArrayOf(
                            control.displayArea.left.toFloat(), control.displayArea.top.toFloat(),
                            control.displayArea.right.toFloat(), control.displayArea.top.toFloat(),
                            control.displayArea.left.toFloat(), control.displayArea.bottom.toFloat(),
                            control.displayArea.right.toFloat(), control.displayArea.bottom.toFloat()
                        )
                        // The inverse of the current transform maps the display corners into
                        // content coordinates; the matrix is obtained and recycled within this
                        // block.
                        val matrix = Matrix.obtain()
                        invertMatrix.invert(matrix)
                        matrix.map2DPoints(points)
                        matrix.recycle()
                        val lx = points[0]
                        val ly = points[1]
                        val rx = points[2]
                        val ry = points[3]
                        val blx = points[4]
                        val bly = points[5]
                        val brx = points[6]
                        val bry = points[7]
                        // Edge lengths of the mapped quad: top edge, bottom edge, then left edge
                        // and right edge, combined pairwise with mix for the log message only.
                        val topWidth = sqrt((lx - rx).pow(2) + (ly - ry).pow(2))
                        val bottomWidth = sqrt((blx - brx).pow(2) + (bly - bry).pow(2))
                        val halfWidth = sqrt((lx - blx).pow(2) + (ly - bly).pow(2))
                        val halfHeight = sqrt((rx - brx).pow(2) + (ry - bry).pow(2))
                        val widthMix = mix(topWidth, bottomWidth)
                        val heightMix = mix(halfWidth, halfHeight)
                        Debugger.d(TAG) {
                            DumpTransformsMessage(
                                this@SlotGesture, control, lx, ly, rx, ry, blx, bly, brx, bry,
                                widthMix, heightMix
                            ).invoke()
                        }
                    }
                }
            }
            onTransformUpdated.invoke(control)
            updateVisibleArea()
        }
    }

    /**
     * The recognizer reports recognized gestures back to this object as its listener.
     */
    private val gestureRecognizer = GestureRecognizer(context, this)

    // callbacks.
    private val layoutChangeListener: View.OnLayoutChangeListener = LayoutChangeDispatcher(this, 13)

    /**
     * One calculator is reused for every updateVisibleArea call, and its areas are read right
     * after calculate.
     */
    private val visibleAreaCalculator = VisibleAreaCalculator()

    // records of the current gesture.
    data class GestureRecord(
        var startRotationAngle: Float, // get when scale rotate started.
        var rotationOffsetAngle: Float, // offset when rotation angle changes, = Float.NaN if not need offset.
        var startScaleRate: Float, // get when scale rotate started, refreshed after each applied scale.
        var unconsumedScrollX: Float, // 横向手势超过边界临界, 手指未松开继续滑动时固定值. 为0f时认为无固定值.
        var unconsumedScrollY: Float // 纵向手势超过边界临界, 手指未松开继续滑动时固定值. 为0f时认为无固定值.
    )

    /**
     * Initial record: no scale change yet (start rate 1), rotation offset NaN meaning not yet
     * captured, and no unconsumed scroll.
     */
    private val gestureRecord = GestureRecord(0f, Float.NaN, 1f, 0f, 0f)

    // gesture operation based on state.
    private val gestureStateMachine: GestureStateMachine = GestureStateMachine({ isZoomedIn() }, animationControl.onGetMinRotationThreshold, animationControl.onGetMinScaleThreshold) { changedState ->
        val forbidSwipe = changedState.forbidSwipe
        // Sends a swipe-interrupt change only when the state machine's forbidSwipe differs from
        // what motionCallback currently reports. This check runs on every state change, even when
        // the operation stays the same.
        if (forbidSwipe != motionCallback.isSwipeInterrupted()) {
            runOnQuerySlot(SwipeInterruptingCallback(this, forbidSwipe))
        }

        // Everything below reacts only to operation transitions.
        if (changedState.previousOperation == changedState.currentOperation) {
            return@GestureStateMachine
        }
        Debugger.d(TAG) { "[onStateChanged] previous: ${changedState.previousOperation}, current: ${changedState.currentOperation}" }
        when (changedState.currentOperation) {
            GestureOperation.SlideUpForInfoOperation -> {} // do nothing.
            GestureOperation.SlideDownForQuitOperation -> {
                // A session is created only if none exists, so re-entering the operation while a
                // session is open fires no second onSlideDownBegin.
                slideDownSession ?: run {
                    slideDownSession = SlideDownSession(onQuerySlot.invoke(), animationControl, motionCallback).apply {
                        downEvent?.recycle()
                        downEvent = null
                        lastEvent?.recycle()
                        lastEvent = null
                        motionCallback.onSlideDownBegin(position, animControl)
                    }
                }
            }
            else -> {
                // 非上拉下拉手势操作, 认为是屏蔽下拉退出.
                slideDownSession?.endSlideDown()
                // Any other operation ends an open session with onSlideDownEnd and drops it.
                slideDownSession = null
            }
        }
    }

    // runs the function with the current slot position, if there is a valid one.
    fun <R> runOnQuerySlot(function: (position: Int) -> R): R? {
        // Negative positions skip the function and yield null; callers comparing the result to
        // true therefore treat the no-slot case as false.
        val position = onQuerySlot.invoke()
        return if (position >= 0) {
            function.invoke(position)
        } else {
            null
        }
    }

    /**
     * Needs gesturedView and its parent; without either, nothing is calculated or reported.
     */
    @MainThread
    fun updateVisibleArea() {
        val view = gesturedView ?: return
        // The content rect is the parent's size, pushed outward on each side by the grandparent's
        // padding. For example, a 1080x2000 parent and padding (0,100,0,50) give
        // (0,-100,1080,2050).
        view.parent?.let { parent ->
            visibleAreaCalculator.calculate(view, Rect(0, 0, (parent as View).width, parent.height).let { contentRect ->
                val padding = (parent.parent as? View)?.let { gParent ->
                    Rect(gParent.paddingLeft, gParent.paddingTop, gParent.paddingRight, gParent.paddingBottom)
                } ?: Rect(0, 0, 0, 0)
                contentRect.apply {
                    set(
                        left - padding.left,
                        top - padding.top,
                        right + padding.right,
                        bottom + padding.bottom
                    )
                }
            })

            // Reports the areas just computed; called on every animation frame and after
            // constraint or content size changes.
            onDisplayAreaChanged.invoke(visibleAreaCalculator.visibleArea, visibleAreaCalculator.displayArea)
        }
    }

    /**
     * Compares the final pose, not the current one, so a running zoom counts by its target scale.
     */
    fun isZoomedIn(): Boolean {
        val pose = animationControl.finalPose
        val currentScale = mix(pose.scaleX, pose.scaleY)
        val minScale = animationControl.onGetMinZoomScale.invoke().toFloat()
        // A 0.02 tolerance over the minimum scale: with min 1.0, a scale of 1.015 is not zoomed
        // in, while 1.03 is.
        return (currentScale - minScale > 0.02F).also {
            Debugger.d(TAG) { "[hasZoomIn] current scale: ${currentScale * 100f}%, min scale: ${minScale * 100f}%, has zoomed in: $it" }
        }
    }

    /**
     * Gestures are refused while the control is zooming. When allowed, the leftover scroll is
     * cleared and both the state machine and the control get their down notifications.
     */
    override fun onDown(event: MotionEvent): Boolean {
        gestureAllowed = !animationControl.isZooming()
        if (gestureAllowed) {
            gestureRecord.unconsumedScrollX = 0f
            gestureRecord.unconsumedScrollY = 0f

            gestureStateMachine.onDown()
            animationControl.onGestureDown()
        }
        return gestureAllowed
    }

    override fun onDoubleTap(event: MotionEvent): Boolean {
        return gestureAllowed
    }

    override fun onDoubleTapEvent(event: MotionEvent): Boolean {
        val allowed = gestureAllowed
        // Acts only on the ACTION_UP of the second tap; other events of the double tap just return
        // gestureAllowed.
        if (event.action == MotionEvent.ACTION_UP) {
            // The state machine is told first, because its forbidDoubleClick flag is read right
            // after.
            gestureStateMachine.onDoubleTap()
            if (gestureStateMachine.forbidDoubleClick) {
                return allowed
            }
            // motionCallback may intercept; then no zoom happens and onSlotDoubleTap is not
            // called.
            runOnQuerySlot { position ->
                if (motionCallback.onInterceptSlotDoubleTap(position)) {
                    return@runOnQuerySlot
                }
                // Double-tap scroller parameters, if supplied, are applied before the zoom so they
                // shape its animation.
                animationControl.onGetAnimationScrollerParameter.invoke()?.doubleTapEventParameter?.let { doubleTapParams ->
                    animationControl.setTranslateScrollerParameter(doubleTapParams.translateParameter)
                    animationControl.setScaleScrollerParameter(doubleTapParams.scaleParameter)
                }
                // Toggles zoom around the remapped tap point: zoomed in zooms out, otherwise zooms
                // in.
                remapPivotForMatrixImpl(event.x, event.y) { pivotX, pivotY ->
                    if (isZoomedIn()) {
                        animationControl.zoomOut(pivotX, pivotY)
                    } else {
                        animationControl.zoomIn(pivotX, pivotY)
                    }
                }
                motionCallback.onSlotDoubleTap(position)
            }
        }
        return allowed
    }

    override fun onFling(event1: MotionEvent?, eventEnd: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
        // Zoom fling parameters apply only when zoomed in and no scale-rotate is being handled.
        val anim = if (!scaleRotating && isZoomedIn()) {
            animationControl.onGetAnimationScrollerParameter.invoke()
        } else {
            null
        }
        var oriVelocityX = velocityX
        var oriVelocityY = velocityY
        var interpolator: Interpolator? = null

        // check if has zoomed in, and get interpolator and ratio.
        anim?.flingZoomParameter?.let {
            interpolator = it.interpolator
            // A positive ratio divides both velocities; with ratio 2, a velocity of 3000 becomes
            // 1500. A ratio of zero or less leaves them unchanged.
            if (it.velocityRatio > 0f) {
                oriVelocityX /= it.velocityRatio
                oriVelocityY /= it.velocityRatio
            }
        }

        // The state machine sees the adjusted velocities before its forbid flags are read below.
        gestureStateMachine.onFling(oriVelocityX, oriVelocityY)

        Debugger.d(TAG) { "[onFling] current is zoomed in: ${isZoomedIn()}, is forbid fling: ${gestureStateMachine.forbidFling}" }
        if (gestureStateMachine.forbidFling) {
            return false
        }

        // Each axis is zeroed when the state machine forbids it or its switch is off; fling's
        // result is discarded and gestureAllowed is returned instead.
        return animationControl.fling(
            if (gestureStateMachine.forbidScrollHorizontally || !isScrollHorizontallyEnabled) 0f else oriVelocityX,
            if (gestureStateMachine.forbidScrollVertically || !isScrollVerticallyEnabled) 0f else oriVelocityY,
            interpolator
        ).run {
            gestureAllowed
        }
    }

    override fun onHover(x: Float, y: Float): Boolean {
        // do nothing.
        return false
    }

    override fun onHoverLeave(x: Float, y: Float): Boolean {
        // do nothing.
        return false
    }

    override fun onLongPress(event: MotionEvent) {
        // Unlike the tap handlers, long press does not check gestureAllowed.
        runOnQuerySlot { position ->
            motionCallback.onSlotLongTap(position)
        }
    }

    override fun onSingleTapConfirmed(event: MotionEvent): Boolean {
        val allowed = gestureAllowed
        // The single-tap callback runs even when gestureAllowed is false; only the return value
        // reflects it.
        runOnQuerySlot { position ->
            motionCallback.onSlotSingleTap(position)
        }
        return allowed
    }

    override fun onShowPress(event: MotionEvent) {
        // do nothing.
    }

    override fun onSingleTapUp(event: MotionEvent): Boolean {
        return gestureAllowed
    }

    override fun onScaleRotateBegin(
        scale: Float,
        scalePivotX: Float,
        scalePivotY: Float,
        angle: Float,
        rotatePivotX: Float,
        rotatePivotY: Float,
        detector: ScaleRotateDetector
    ): Boolean {
        // The state machine is told before the intercept check, so it tracks the gesture even when
        // the transform is not applied.
        gestureStateMachine.onScaleRotateBegin()
        runOnQuerySlot { position ->
            // 拦截缩放.
            if (motionCallback.onInterceptScaleRotate(position)) {
                // An intercept leaves scaleRotating false, so the following onScaleRotate and
                // onScaleRotateEnd only feed the state machine.
                scaleRotating = false
                return@runOnQuerySlot
            }
            // 允许缩放.
            scaleRotating = true
            // Snapshots the starting angle and scale. The offset is reset so that the first
            // onScaleRotate captures the detector's angle as the new zero.
            gestureRecord.startRotationAngle = animationControl.currentPose.angle
            gestureRecord.startScaleRate = scale
            gestureRecord.rotationOffsetAngle = Float.NaN
            motionCallback.onScaleRotateBegin(
                position,
                animationControl,
                scale,
                scalePivotX,
                scalePivotY,
                angle,
                rotatePivotX,
                rotatePivotY
            )
        }
        return gestureAllowed
    }

    override fun onScaleRotate(
        scale: Float,
        scalePivotX: Float,
        scalePivotY: Float,
        angle: Float,
        rotatePivotX: Float,
        rotatePivotY: Float,
        detector: ScaleRotateDetector
    ): Boolean {
        // Arguments are the raw scale, its distance from 1, the raw angle, and the angle relative
        // to the start angle snapshot.
        gestureStateMachine.onScaleRotate(
            scale,
            1f - scale,
            angle,
            angle - gestureRecord.startRotationAngle
        )

        // The state machine has been updated above even when the transform is skipped here.
        if (!scaleRotating) {
            return gestureAllowed
        }

        // 变换/缩放基准点设定.
        remapPivotForMatrixImpl(detector.pointerCenter.x, detector.pointerCenter.y) { pivotX, pivotY ->
            // 旋转变换.
            if (isRotateEnabled && !gestureStateMachine.forbidRotate) {
                // init offset at the first time.
                if (gestureRecord.rotationOffsetAngle.isNaN()) {
                    // Captured once per gesture, so rotation is relative to where the fingers
                    // started. For example, with start 90 and first angle 10, a later angle of 25
                    // gives 90 + 25 - 10 = 105.
                    gestureRecord.rotationOffsetAngle = angle
                }

                // 当前图片角度 = 原图片角度 + 角度变化量.
                val rotateAngle = gestureRecord.startRotationAngle + angle - gestureRecord.rotationOffsetAngle
                // 恢复上一Op的参数.
                animationControl.onGetAnimationScrollerParameter.invoke()?.scaleRotateParameter?.let { scaleRotateParams ->
                    animationControl.setScaleScrollerParameter(scaleRotateParams.scaleParameter)
                    animationControl.setTranslateScrollerParameter(scaleRotateParams.translateParameter)
                    animationControl.setRotateScrollerParameter(scaleRotateParams.rotateParameter)
                }
                // rotateTo followed by forceFinish applies the rotation at once instead of
                // animating it.
                animationControl.rotateTo(rotateAngle, pivotX, pivotY)
                animationControl.forceFinish() // 应用手势的旋转.
            }

            // 缩放变换.
            if (isScaleEnabled && !gestureStateMachine.forbidScale) {
                // startScaleRate holds the previous scale, so the factor is incremental: going
                // from 1.2 to 1.5 applies 1.25 on top of the current transform.
                val scaleFactor = scale / gestureRecord.startScaleRate
                // Changes under 0.001 are not applied, but startScaleRate is still moved to this
                // scale below.
                if (abs(scale - gestureRecord.startScaleRate) >= 0.001f) {
                    // 恢复上一Op的参数.
                    animationControl.onGetAnimationScrollerParameter.invoke()?.scaleRotateParameter?.let { scaleRotateParams ->
                        animationControl.setScaleScrollerParameter(scaleRotateParams.scaleParameter)
                        animationControl.setTranslateScrollerParameter(scaleRotateParams.translateParameter)
                        animationControl.setRotateScrollerParameter(scaleRotateParams.rotateParameter)
                    }
                    animationControl.scale(scaleFactor, scaleFactor, pivotX, pivotY)
                    // 应用手势的缩放.
                    animationControl.forceFinish()
                } else {
                    Debugger.w(TAG, "[onScaleRotate], current scale is to min, no need scale.")
                }

                gestureRecord.startScaleRate = scale
            }
        }

        // 回调调用.
        runOnQuerySlot { position ->
            motionCallback.onScaleRotate(
                position,
                animationControl,
                scale,
                scalePivotX,
                scalePivotY,
                angle,
                rotatePivotX,
                rotatePivotY
            )
        }
        return gestureAllowed
    }

    override fun onScaleRotateEnd(
        scale: Float,
        scalePivotX: Float,
        scalePivotY: Float,
        angle: Float,
        rotatePivotX: Float,
        rotatePivotY: Float,
        detector: ScaleRotateDetector
    ): Boolean {
        // As in onScaleRotate, the state machine is told before the scaleRotating check.
        gestureStateMachine.onScaleRotateEnd()

        if (!scaleRotating) {
            return gestureAllowed
        }

        // Applies the final rotation and scale at the end of the gesture, then reports the end to
        // motionCallback.
        remapPivotForMatrixImpl(detector.pointerCenter.x, detector.pointerCenter.y) { pivotX, pivotY ->
            // 旋转变换.
            // 当rotationOffsetAngle等于Float.NaN时改用下一个偏移量开始计算，该变量在缩放手势开始时被重置。
            if (isRotateEnabled && !gestureStateMachine.forbidRotate && !gestureRecord.rotationOffsetAngle.isNaN()) {
                // 当前图片角度 = 原图片角度 + 角度变化量.
                val rotateAngle = gestureRecord.startRotationAngle + angle - gestureRecord.rotationOffsetAngle
                // 恢复上一Op的参数.
                animationControl.onGetAnimationScrollerParameter.invoke()?.scaleRotateParameter?.let { scaleRotateParams ->
                    animationControl.setScaleScrollerParameter(scaleRotateParams.scaleParameter)
                    animationControl.setTranslateScrollerParameter(scaleRotateParams.translateParameter)
                    animationControl.setRotateScrollerParameter(scaleRotateParams.rotateParameter)
                }
                animationControl.rotateTo(rotateAngle, pivotX, pivotY)
                // 应用手势的旋转.
                animationControl.forceFinish()
                // 标记当前状态, 下一个Op不可以再应用offset了.
                gestureRecord.rotationOffsetAngle = Float.NaN
            }

            // 缩放变换.
            if (isScaleEnabled && !gestureStateMachine.forbidScale) {
                // Unlike onScaleRotate, there is no 0.001 threshold here, so even a tiny last
                // change is applied.
                val scaleFactor = scale / gestureRecord.startScaleRate
                // 恢复上一Op的参数.
                animationControl.onGetAnimationScrollerParameter.invoke()?.scaleRotateParameter?.let { scaleRotateParams ->
                    animationControl.setScaleScrollerParameter(scaleRotateParams.scaleParameter)
                    animationControl.setTranslateScrollerParameter(scaleRotateParams.translateParameter)
                    animationControl.setRotateScrollerParameter(scaleRotateParams.rotateParameter)
                }
                animationControl.scale(scaleFactor, scaleFactor, pivotX, pivotY)
                // 应用手势的缩放.
                animationControl.forceFinish()
                // 已经应用了手势的缩放了, 需要刷新该变量.
                gestureRecord.startScaleRate = scale
            }
        }
        // 回调调用.
        runOnQuerySlot { position ->
            motionCallback.onScaleRotateEnd(
                position,
                animationControl,
                scale,
                scalePivotX,
                scalePivotY,
                angle,
                rotatePivotX,
                rotatePivotY
            )
        }

        // Cleared so the next scale-rotate needs a fresh onScaleRotateBegin before transforms
        // apply.
        scaleRotating = false

        return gestureAllowed
    }

    override fun onScroll(event1: MotionEvent?, eventEnd: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
        // Distances are negated before use; the sign flip carries into everything below, including
        // the state machine and AxisDistance.
        var oriDistanceX = -distanceX
        var oriDistanceY = -distanceY

        // The state machine sees the unfiltered distances; its forbid flags are read right after.
        gestureStateMachine.onScroll(oriDistanceX, oriDistanceY)
        oriDistanceX = if (gestureStateMachine.forbidScrollHorizontally || !isScrollHorizontallyEnabled) 0f else oriDistanceX
        oriDistanceY = if (gestureStateMachine.forbidScrollVertically || !isScrollVerticallyEnabled) 0f else oriDistanceY

        val sourceX = oriDistanceX
        val sourceY = oriDistanceY
        // The callback receives the part of the scroll the control did not consume, which is
        // stored in gestureRecord and passed to the state machine.
        animationControl.scroll(oriDistanceX, oriDistanceY) { leftOverX, leftOverY ->
            gestureStateMachine.onScrolled(sourceX, sourceY, leftOverX, leftOverY)
            gestureRecord.unconsumedScrollX = leftOverX
            gestureRecord.unconsumedScrollY = leftOverY
            // Slide-down callbacks fire only when not zoomed in and a session exists.
            if (!isZoomedIn()) {
                slideDownSession?.let { session ->
                    val axisDistance = PhotoMotionCallback.AxisDistance(-distanceX, sourceX, leftOverX, -distanceY, sourceY, leftOverY)
                    // The first event seen during a session is copied and kept as its down event.
                    // Each call replaces lastEvent with a new copy and recycles the previous one;
                    // the session recycles both when it ends.
                    val event1ForDown = session.downEvent ?: MotionEvent.obtain(eventEnd).also {
                        session.downEvent = it
                    }
                    val event2ForDown = MotionEvent.obtain(eventEnd).also {
                        session.lastEvent?.recycle()
                        session.lastEvent = it
                    }
                    session.motionCallback.onSlideDown(session.position, session.animControl, event1ForDown, event2ForDown, axisDistance)
                }
            }
        }

        // Applies the scroll immediately rather than animating it.
        animationControl.forceFinish()

        return gestureAllowed
    }

    fun onTouchEvent(event: MotionEvent): Boolean {
        Debugger.d(TAG) {
            val action = when (event.action) {
                MotionEvent.ACTION_DOWN -> "DOWN"
                MotionEvent.ACTION_UP -> "UP"
                MotionEvent.ACTION_MOVE -> "MOVE"
                MotionEvent.ACTION_CANCEL -> "CANCEL"
                MotionEvent.ACTION_POINTER_DOWN -> "POINTER_DOWN"
                MotionEvent.ACTION_POINTER_UP -> "POINTER_UP"
                else -> "OTHER(${event.action})"
            }
            "[onTouchEvent] $action"
        }
        // True only with a valid slot and a callback that returned true.
        val intercept = runOnQuerySlot { position -> onTouchEventCallback.invoke(position, event) } == true
        // touchConsumed is latched only on ACTION_DOWN, so intercepting a later event affects that
        // event alone.
        if (event.action == MotionEvent.ACTION_DOWN && intercept) {
            touchConsumed = true
        }
        // Intercepted events return true. Events of a consumed stream, or any event while
        // disabled, return false. Otherwise the recognizer's result is returned, and the state
        // machine sees the event after the recognizer.
        val unhandled = if (intercept) {
            // CallbackListener优先处理.
            true
        } else if (touchConsumed || !isEnabled) {
            false
        } else {
            gestureRecognizer.onTouchEvent(event).apply {
                gestureStateMachine.onTouchEvent(event)
            }
        }
        if (event.action == MotionEvent.ACTION_CANCEL || event.action == MotionEvent.ACTION_UP) {
            // When the callback owned the stream and also takes its final event, onUp runs
            // directly, so snapback and slide-down end still happen without the recognizer.
            if (intercept && touchConsumed) {
                onUp(event)
            }
            touchConsumed = false
        }
        return unhandled
    }

    override fun onUp(event: MotionEvent): Boolean {
        val allowed = gestureAllowed
        animationControl.onGestureUp()
        gestureStateMachine.onUp()
        // if no more contact point on screen, we need to decide snapback with matrix method.
        val snapback = !gestureStateMachine.forbidSnapBack && animationControl.snapback()
        gestureStateMachine.onSnapBack(snapback)
        // 结束下滑.
        slideDownSession?.endSlideDown()
        slideDownSession = null
        return allowed
    }

    /**
     * Hook for subclasses to remap a pivot before it reaches the control; this base version passes
     * the point through unchanged.
     */
    open fun remapPivotForMatrixImpl(x: Float, y: Float, callback: (x: Float, y: Float) -> Unit) {
        callback.invoke(x, y)
    }

    /**
     * Calculate render area again.
     */
    fun requestCalcRenderArea() {
        updateVisibleArea()
    }

    /**
     * 重置旋转角度为0.
     */
    fun resetRotation() {
        // Stops any rotation animation, maps the content center into current coordinates, and
        // rotates to 0 around it. Snapback and forceFinish then apply the result at once; for
        // 1000x800 content the center before mapping is (500,400).
        animationControl.abortRotateAnimation()
        val centerXY = floatArrayOf(animationControl.contentSize.getWidth() * 0.5f, animationControl.contentSize.getHeight() * 0.5f)
        animationControl.mapLocationInCurrent(centerXY)
        animationControl.rotateTo(0F, centerXY[0], centerXY[1])
        animationControl.snapback()
        animationControl.forceFinish()
    }

    fun resetToFullScreen() {
        animationControl.zoomOut()
    }

    fun resetTransform() {
        animationControl.reset()
    }

    /**
     * The visible area is recomputed after the control takes the new constraint area.
     */
    fun setConstraintArea(left: Int, top: Int, right: Int, bottom: Int) {
        animationControl.setConstraintArea(left, top, right, bottom)
        requestCalcRenderArea()
    }

    /**
     * The visible area is recomputed after the control takes the new content size.
     */
    fun setContentSize(width: Int, height: Int) {
        animationControl.setContentSize(width, height)
        requestCalcRenderArea()
    }

    // slide down session of one slot, holds the events passed to the callback.
    class SlideDownSession(
        val position: Int,
        val animControl: AnimationControl,
        val motionCallback: PhotoMotionCallback
    ) {
        /**
         * Both events are copies owned by the session and are recycled by endSlideDown or when
         * replaced.
         */
        var downEvent: MotionEvent? = null
        var lastEvent: MotionEvent? = null

        /**
         * Notifies the callback before recycling, and nulls both fields so they are not recycled
         * twice.
         */
        fun endSlideDown() {
            motionCallback.onSlideDownEnd(position, animControl)
            downEvent?.recycle()
            downEvent = null
            lastEvent?.recycle()
            lastEvent = null
        }
    }

    companion object {
        const val TAG = "SlotGesture"
    }
}
