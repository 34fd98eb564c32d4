/*
 * Turns single-finger touches into eliminate strokes and passes multi-finger scale, rotate and pan
 * gestures to an outside listener. It also drives the inherited effect surface that shows layer
 * detection, layer outlines and eliminate animations. Events go from onTouchEvent into
 * GestureRecognizer, which calls back onDown, onScroll, the onScaleRotate methods and
 * onUpOrCancel. These callbacks move touchingState, build currentPath from points scaled to the
 * gesture animator's drawing bounds, and report path start, end or cancel to pathListener. The
 * gesture animator's start and stop events hold back path callbacks and delayed outline display.
 * init starts the render thread and registers the effect listeners, and destroy exits the thread
 * and drops every listener.
 */
package com.oplus.gallery.photoeditor.editingvvm.eliminate.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.PointF
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import com.oplus.aiunit.vision.EliminateEffectRunnable
import com.oplus.gallery.foundation.ui.animator.GestureAnimator
import com.oplus.gallery.foundation.ui.gesture.GestureRecognizer
import com.oplus.gallery.foundation.ui.gesture.GestureRecognizerView
import com.oplus.gallery.foundation.ui.gesture.OnComplexGestureListener
import com.oplus.gallery.foundation.ui.gesture.detector.ScaleRotateDetector
import com.oplus.gallery.foundation.util.cpu.PerformanceLevelUtils
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photoeditor.R
import com.oplus.gallery.photoeditor.editingvvm.eliminate.engine.EliminatePath
import com.oplus.gallery.photoeditor.editingvvm.eliminate.engine.EliminateType
import com.oplus.gallery.photoeditor.editingvvm.eliminate.engine.LayerInfo
import com.oplus.vfxsdk.magicediteffect.BitmapInfo
import com.oplus.vfxsdk.magicediteffect.LnsLayerInfo
import com.oplus.vfxsdk.magicediteffect.VFXTextureView
import kotlin.math.abs
import kotlin.math.roundToInt

class AIEliminateEffectView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AIEffectView(context, attrs),
    OnComplexGestureListener,
    IEliminatePathPainter,
    GestureAnimator.OnAnimatedListener {
    /**
     * UNDEFINE holds between gestures and after onUpOrCancel. CLICKING follows an accepted down,
     * SLIDING follows movement past the touch slop, and ROTATESCALING follows the start of a
     * scale/rotate gesture.
     */
    enum class TouchingState {
        UNDEFINE,
        CLICKING,
        SLIDING,
        ROTATESCALING
    }

    /**
     * Set to CONTOUR by setLayerInfo, and back to NULL by clearContent or when the complete
     * animation ends.
     */
    enum class EliminateAnimationState {
        NULL,
        CONTOUR,
        MOSAIC,
    }

    /**
     * True between the animator's onAnimationStart and onAnimationStop. While it is true,
     * onPathStart, onPathEnd and onPathCancel are not sent, although path points are still
     * recorded.
     */
    var isGestureAnimationRunning = false
        private set
    private var simpleGestureListener: GestureRecognizerView.SimpleGestureListener? = null
    private var pathListener: EliminatePathListener? = null
    private var gestureAnimator: GestureAnimator? = null
    private var strokeSize: EliminatePath.Size? = null
    private var currentPath: EliminatePath? = null

    /**
     * Created on first access. It wraps this view, so every call ends up in this view's effect
     * methods.
     */
    val detectEffect: ILayerDetectEffect by lazy { LayerDetectEffect(this) }
    val eliminateEffect: IEliminateEffect by lazy { LayerEliminateEffect(this) }

    var eliminateEffectListener: EliminateEffectListener? = null
        set(value) {
            field = value
        }

    var layerDetectEffectListener: LayerDetectEffectListener? = null
        set(value) {
            field = value
        }

    /**
     * Read from the animator on every access. It is null when no animator is set, and onDown and
     * addPathPoint then give up.
     */
    private val drawOutbound: RectF?
        get() = gestureAnimator?.currentDrawingOutBound

    private val gestureRecognizer = GestureRecognizer(context, this)

    private var downPoint = PointF()
    /**
     * Distance in pixels that the finger must move away from downPoint before a click becomes a
     * slide.
     */
    private val touchSlop by lazy { ViewConfiguration.get(context).scaledTouchSlop }
    /**
     * Height of a top band in pixels. A down inside this band is consumed but starts no path.
     */
    private val statusBarHeight = getResources().getDimensionPixelOffset(R.dimen.picture3d_eliminate_drop_down_safety_distance)
    override var touchable = true
    private var touchingState = TouchingState.UNDEFINE
    var animationState = EliminateAnimationState.NULL
        internal set
    /**
     * Value of touchable at ACTION_DOWN. If the view was untouchable when the finger went down,
     * the whole gesture is swallowed, even if touchable turns true partway through.
     */
    private var touchableAtDown = false
    private var eliminateType: EliminateType = EliminateType.AI
    private var needShowLayerOutline = false
    /**
     * Records whether the current scale/rotate really changed angle or scale. onScaleRotateEnd
     * uses it to show outlines now or to wait for the animator to stop.
     */
    private var scaleRotateChanged = false

    override fun onAnimationStart(animation: Int) {
        isGestureAnimationRunning = true
    }

    override fun onAnimationUpdated(animation: Int) {
    }

    override fun onAnimationStop(animation: Int) {
        isGestureAnimationRunning = false
        GLog.d(TAG) { "onAnimationStop animation:$animation, touchState:$touchingState, needShowLayerOutline:$needShowLayerOutline" }
        // Shows the outline that onScaleRotateEnd put off, but only once the animator has settled.
        // It is skipped if a new scale/rotate has already begun.
        if (touchingState != TouchingState.ROTATESCALING && needShowLayerOutline) {
            showLayerOutlineIfNeeded()
        }
    }

    /**
     * Low mode is chosen when the animation level is LOW or LOWER.
     */
    override fun onCheckNeedEnterLowMode(): Boolean = PerformanceLevelUtils.animationLevelV2 == PerformanceLevelUtils.PerformanceLevel.LOW ||
        PerformanceLevelUtils.animationLevelV2 == PerformanceLevelUtils.PerformanceLevel.LOWER

    override fun onDown(e: MotionEvent): Boolean {
        // Returning false turns down the gesture when there is no stroke size or no drawing bounds
        // yet.
        val strokeSize = this.strokeSize ?: run {
            GLog.e(TAG, "[onDown] can't draw path because strokeSize is null")
            return false
        }
        val drawOutbound = this.drawOutbound ?: run {
            GLog.e(TAG, "[onDown] can't draw path because drawOutbound is null")
            return false
        }
        // Example: with statusBarHeight 80, a down at y=50 returns true but leaves touchingState
        // at UNDEFINE. Later scrolls then never reach CLICKING or SLIDING, and no path is made.
        if (e.y < statusBarHeight) {
            GLog.d("AIEliminateEffectView") { "[onDown] Touch position ${e.y} in status bar region [0, $statusBarHeight), skip..." }
            return true
        }
        touchingState = TouchingState.CLICKING
        // Each accepted press starts a new path, and its first point is the down position.
        currentPath = EliminatePath(strokeSize, drawOutbound)
        addPathPoint(e)
        downPoint.x = e.x
        downPoint.y = e.y
        simpleGestureListener?.onDown(e.x, e.y)
        return true
    }

    override fun onDoubleTap(e: MotionEvent): Boolean = false

    override fun onDoubleTapEvent(e: MotionEvent): Boolean = false

    override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean = false

    override fun onHover(x: Float, y: Float): Boolean = false

    override fun onHoverLeave(x: Float, y: Float): Boolean = false

    override fun onLongPress(e: MotionEvent) {
        simpleGestureListener?.onLongPress(e)
    }

    override fun onScaleRotate(
        focusX: Float,
        focusY: Float,
        deltaAngle: Float,
        deltaDistance: Float,
        pivotX: Float,
        scale: Float,
        scaleRotateDetector: ScaleRotateDetector?
    ): Boolean {
        // Any non-zero angle change, or any scale other than 1, counts as a real change.
        if (deltaAngle != 0f || scale != 1.0f) {
            scaleRotateChanged = true
        }
        return simpleGestureListener?.scaleAndRotate(focusX, focusY, deltaAngle, scale, scaleRotateDetector) ?: false
    }

    override fun onScaleRotateBegin(
        focusX: Float,
        focusY: Float,
        deltaAngle: Float,
        deltaDistance: Float,
        pivotX: Float,
        scale: Float,
        scaleRotateDetector: ScaleRotateDetector?
    ): Boolean {
        GLog.d(TAG, "onScaleRotateBegin")
        // A stroke that is already sliding is cancelled when a second finger starts scale/rotate.
        // Nulling currentPath makes later addPathPoint calls record nothing.
        if (touchingState == TouchingState.SLIDING) {
            pathListener?.onPathCancel()
        }
        touchingState = TouchingState.ROTATESCALING
        currentPath = null
        // Passerby mode keeps its content: it refreshes the show rect and hides the outlines. The
        // other modes clear the content, which also resets animationState to NULL.
        if (eliminateType == EliminateType.PASSERBY) {
            GLog.d(TAG) { "onScaleRotateBegin hideAllLayersOutline" }
            updateImageRect()
            hideAllLayersOutline()
        } else {
            clearContent()
        }
        return simpleGestureListener?.scaleAndRotateBegin(focusX, focusY, deltaAngle, scale) ?: false
    }

    override fun onScaleRotateEnd(
        focusX: Float,
        focusY: Float,
        deltaAngle: Float,
        deltaDistance: Float,
        pivotX: Float,
        scale: Float,
        scaleRotateDetector: ScaleRotateDetector?
    ): Boolean {
        GLog.d(TAG, "onScaleRotateEnd")
        val res = simpleGestureListener?.scaleAndRotateEnd(focusX, focusY, deltaAngle, scale) ?: false
        // If the view really moved, the outline waits for onAnimationStop. Otherwise it is shown
        // at once.
        if (scaleRotateChanged) {
            scaleRotateChanged = false
            needShowLayerOutline = true
        } else {
            showLayerOutlineIfNeeded()
        }
        return res
    }

    override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
        // Measured from the down point, not from the previous event. Example: with a slop of 16,
        // dx=10 and dy=-20 give ady=20, which is more than 16, so CLICKING becomes SLIDING.
        val dx = e2.x - downPoint.x
        val dy = e2.y - downPoint.y
        val adx = abs(dx)
        val ady = abs(dy)
        if ((adx > touchSlop || ady > touchSlop) && touchingState == TouchingState.CLICKING) {
            touchingState = TouchingState.SLIDING
            if (!isGestureAnimationRunning) {
                pathListener?.onPathStart()
            }
        }

        // During scale/rotate, a scroll pans the image through the listener instead of adding path
        // points.
        if (touchingState == TouchingState.ROTATESCALING) {
            simpleGestureListener?.onScroll(distanceX, distanceY)
        } else if (touchingState == TouchingState.SLIDING) {
            addPathPoint(e2)
        }
        return true
    }

    override fun onShowPress(e: MotionEvent) {
    }

    override fun onSingleTapConfirmed(e: MotionEvent): Boolean = false

    override fun onSingleTapUp(e: MotionEvent): Boolean = false

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN) {
            touchableAtDown = touchable
        }
        // When the event is not passed to the recognizer, it is still consumed by returning true.
        return if (touchable && touchableAtDown) {
            gestureRecognizer.onTouchEvent(event)
        } else {
            true
        }
    }

    override fun onUpOrCancel(event: MotionEvent): Boolean {
        // The image is snapped back in scale and position before the up is reported to the
        // listener.
        gestureAnimator?.apply {
            scaleImageBack()
            scrollImageBack()
        }
        val result = simpleGestureListener?.onUp(event.x, event.y)
        // A click ends with its single down point, and a slide first adds the lift-off point.
        // ACTION_UP delivers the path, and any other action cancels it and clears the content. If
        // an animation is running, neither happens and the path is simply dropped.
        if (touchingState == TouchingState.SLIDING || touchingState == TouchingState.CLICKING) {
            if (touchingState == TouchingState.SLIDING) {
                addPathPoint(event)
            }
            if (!isGestureAnimationRunning) {
                if (event.action == MotionEvent.ACTION_UP) {
                    pathListener?.onPathEnd(currentPath)
                } else {
                    pathListener?.onPathCancel()
                    clearContent()
                }
            }
        }
        // Reset for every gesture end, whatever the state was, so the next onDown starts clean.
        touchingState = TouchingState.UNDEFINE
        currentPath = null
        return result ?: false
    }

    override fun setEliminatePathListener(listener: EliminatePathListener?) {
        pathListener = listener
    }

    override fun invalidPath() {
    }

    override fun setGestureAnimator(gestureAnimator: GestureAnimator) {
        // Setting an equal animator again does nothing. Otherwise this view's listener is moved
        // from the old animator to the new one.
        if (this.gestureAnimator == gestureAnimator) return
        this.gestureAnimator?.removeAnimatedListener(this)
        this.gestureAnimator = gestureAnimator
        this.gestureAnimator?.addAnimatedListener(this)
    }

    override fun setSimpleGestureListener(simpleGestureListener: GestureRecognizerView.SimpleGestureListener) {
        this.simpleGestureListener = simpleGestureListener
    }

    override fun setStrokeSize(strokeSize: EliminatePath.Size) {
        // Keeps the Size for future paths and passes its stroke width, as a float, to the
        // inherited renderer.
        this.strokeSize = strokeSize
        setStrokeSize(strokeSize.strokeWidth.toFloat())
    }

    fun setLayerInfo(layerInfos: List<LayerInfo>) {
        GLog.d(TAG) { "setLayerInfo ids:${layerInfos.map { it.id }}" }
        // An empty list returns early and leaves animationState unchanged. Masks whose config is
        // not ALPHA_8 are only logged and are still passed on.
        if (layerInfos.isEmpty()) return
        val lnsLayerInfos = ArrayList<LnsLayerInfo>(layerInfos.size)
        for (info in layerInfos) {
            info.maskBitmap?.apply {
                if (config != Bitmap.Config.ALPHA_8) {
                    GLog.w(TAG, "setLayerInfo mask config error:$config, layer:$info")
                }
            }
            lnsLayerInfos.add(info.toLnsLayerInfo())
        }
        setLnsInfo(lnsLayerInfos)
        animationState = EliminateAnimationState.CONTOUR
    }

    fun setAllLayerMaskBitmap(maskBitmap: Bitmap) {
        GLog.d(TAG) { " setAllLayerMaskBitmap" }
        setAllLayerMask(maskBitmap)
    }

    fun updateImageRect() {
        // Uses the animator's final bounds, not its current ones. If any coordinate is NaN, or
        // there is no animator, only a warning is logged and no rect is sent.
        val rect = gestureAnimator?.finalDrawingOutBound?.takeIf {
            !it.left.isNaN() && !it.top.isNaN() && !it.width().isNaN() && !it.height().isNaN()
        }
        if (rect != null) {
            GLog.d(TAG) { "updateImageRect rect:$rect" }
            setLnsShowRect(rect.left.roundToInt(), rect.top.roundToInt(), rect.width().roundToInt(), rect.height().roundToInt())
        } else {
            GLog.w(TAG, "updateImageRect invalid:${gestureAnimator?.finalDrawingOutBound}")
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Posting the runnable runs it after the current size change has been handled, not during
        // it.
        post(EliminateEffectRunnable(this, 0))
    }

    fun updateLayout() {
        updateImageRect()
    }

    override fun clearContent() {
        super.clearContent()
        GLog.d(TAG) { "clearContent" }
        animationState = EliminateAnimationState.NULL
    }

    fun addPathPoint(motionEvent: MotionEvent) {
        // Points are stored relative to the current drawing bounds. Example: with bounds left 100,
        // top 200, width 800 and height 400, a touch at (500, 400) gives (0.5, 0.5). Touches
        // outside the bounds give values outside 0 to 1, and zero-size bounds give (0, 0).
        val drawOutbound = drawOutbound ?: return
        // 路人消除模式下不调用 touchEvent
        if (eliminateType != EliminateType.PASSERBY && currentPath != null) {
            touchEvent(motionEvent)
        }
        currentPath?.also {
            val relativePoint = PointF()
            val width = drawOutbound.width()
            val height = drawOutbound.height()
            if (0f == width || 0f == height) {
                relativePoint.set(0f, 0f)
            } else {
                relativePoint.x = (motionEvent.x - drawOutbound.left) * (1f / width)
                relativePoint.y = (motionEvent.y - drawOutbound.top) * (1f / height)
            }
            it.addPoint(relativePoint)
        }
    }

    fun init(type: EliminateType, originImageWidth: Int, originImageHeight: Int) {
        // The render thread starts before type, size and rect are set. updateImageRect only logs a
        // warning if the gesture animator has not been set yet.
        startRenderThread()
        setType(type)
        setOriginImageSize(originImageWidth, originImageHeight)
        updateImageRect()
        setEliminateListener(
            object : VFXTextureView.EffectEliminateListener {
                override fun onCompleteAnimationEnd() {
                    GLog.d(TAG) { "onCompleteAnimationEnd" }
                    eliminateEffectListener?.onCompleteAnimationEnd()
                    // Reset after the listener has been told, so the listener still sees the old
                    // state during its callback.
                    animationState = EliminateAnimationState.NULL
                }

                override fun onPreCompleteLayerShow() {
                    GLog.d(TAG) { "onPreCompleteLayerShow" }
                    // The runnable is posted with a 100 ms delay and not run inside the renderer
                    // callback.
                    postDelayed(EliminateEffectRunnable(this@AIEliminateEffectView, 1), 100)
                }

                override fun onBitmapInfoError(code: Int) {
                    GLog.e(TAG, "onBitmapInfoError code = $code")
                    eliminateEffectListener?.onBitmapInfoError(code)
                }
            }
        )

        setDetectListener(
            object : VFXTextureView.EffectDetectListener {
                override fun onLayerDetectedAnimationEnd() {
                    GLog.d(TAG) { "onLayerDetectedAnimationEnd" }
                    layerDetectEffectListener?.onLayerDetectedAnimationEnd()
                }
            }
        )
    }

    fun setType(type: EliminateType) {
        GLog.d("AIEliminateEffectView", "setType $type")
        // Maps AI, MANUAL and PASSERBY to renderer codes 0, 1 and 2. Any other type leaves the
        // renderer as it was but is still stored in eliminateType.
        when (type) {
            EliminateType.AI -> setEliminateType(0)
            EliminateType.MANUAL -> setEliminateType(1)
            EliminateType.PASSERBY -> setEliminateType(2)
            else -> {}
        }
        eliminateType = type
    }

    fun showLayerOutlineIfNeeded() {
        // Clears the pending flag first, so a later onAnimationStop does not show the outlines
        // again. The rect is refreshed in every mode, but outlines are shown only in passerby
        // mode.
        needShowLayerOutline = false
        updateImageRect()
        if (eliminateType == EliminateType.PASSERBY) {
            GLog.d(TAG) { "updateRectAfterScaleRotate showAllLayersOutline" }
            showAllLayersOutline()
        }
    }

    fun destroy() {
        // Exits the render thread, clears the content, and then unregisters from the animator so
        // no more animation callbacks reach this view.
        exitRenderThread()
        clearContent()
        eliminateEffectListener = null
        setEliminateListener(null)
        layerDetectEffectListener = null
        setDetectListener(null)
        setEliminatePathListener(null)
        simpleGestureListener = null
        gestureAnimator?.removeAnimatedListener(this)
        gestureAnimator = null
    }

    /**
     * Passes detection calls to the view. Only the detecting animation refreshes the image rect
     * first, and hideLayerOutline does not pass needAnimation on.
     */
    class LayerDetectEffect(private val effectView: AIEliminateEffectView) : ILayerDetectEffect {
        private val tag = "$TAG.LayerDetectEffect"
        override fun startLayerDetectingAnimation() {
            GLog.d(TAG) { "startLayerDetectingAnimation" }
            effectView.updateImageRect()
            effectView.startLayerDetectingAnimation()
        }

        override fun startLayerDetectedAnimation() {
            GLog.d(tag) { "startLayerDetectedAnimation" }
            effectView.startLayerDetectedAnimation()
        }

        override fun showLayerOutline(
            detectedLayerIds: List<Int>,
            needAnimation: Boolean
        ) {
            GLog.d(tag) { "showLayerOutline layerIds:$detectedLayerIds, hasAnimation:$needAnimation" }
            effectView.showLayerOutline(detectedLayerIds, needAnimation)
        }

        override fun hideLayerOutline(
            detectedLayerIds: List<Int>,
            needAnimation: Boolean
        ) {
            GLog.d(tag) { "hideLayerOutline layerIds:$detectedLayerIds, hasAnimation:$needAnimation" }
            effectView.hideLayerOutline(detectedLayerIds)
        }
    }

    /**
     * Passes eliminate calls to the view. Empty id or layer lists are ignored, and the animation
     * type reaches the renderer as a float.
     */
    class LayerEliminateEffect(private val effectView: AIEliminateEffectView) : IEliminateEffect {
        private val tag = "$TAG.LayerEliminateEffect"
        override fun startEliminateAnimation(
            layerIds: List<Int>,
            animationType: Int
        ) {
            GLog.d(tag) { "startEliminateAnimation layerIds:$layerIds" }
            if (layerIds.isEmpty()) return
            effectView.updateImageRect()
            effectView.startEliminateAnimation(layerIds, animationType.toFloat())
        }

        override fun cancelEliminateAnimation(layerIds: List<Int>) {
            GLog.d(tag) { "cancelEliminateAnimation layerIds:$layerIds" }
            if (layerIds.isEmpty()) return
            effectView.cancelEliminateAnimation(layerIds)
        }

        override fun startCompleteAnimation() {
            GLog.d(tag) { "startCompleteAnimation" }
            effectView.startCompleteAnimation()
        }

        override fun startPreCompleteAnimation(layerInfos: List<LayerInfo>) {
            GLog.d(tag) { "startPreCompleteAnimation count:${layerInfos.size}" }
            if (layerInfos.isEmpty()) return
            // Each layer is sent as its content bitmap paired with its id, in list order.
            effectView.startPreCompleteAnimation(layerInfos.map { BitmapInfo(it.contentBitmap, it.id) })
        }
    }

    companion object {
        private const val TAG = "AIEliminateEffectView"
    }
}
