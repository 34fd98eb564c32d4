/*
 * Shows a drawable that can be pinched, dragged, flung and double-tapped to zoom, all by editing
 * one image matrix. Every matrix change goes through applyMatrix. It maps the drawable's intrinsic
 * bounds to displayRect and derives currentScale (1 means fitted to the view along the limiting
 * axis) and imageRect. It then pushes the matrix to the view, which reports it to the status
 * listener. One-finger events go to a GestureDetector and two-finger events to a
 * ScaleGestureDetector; after a finger lifts or a zoom animation ends, resizeImageView animates
 * imageRect back inside the view limits. initFitScale must run after measuring and after a
 * drawable is set, before any of this geometry is valid.
 */
package com.oplus.supertext.core.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.TypeEvaluator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Matrix
import android.graphics.Point
import android.graphics.PointF
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.widget.ImageView.ScaleType
import android.widget.OverScroller
import androidx.appcompat.widget.AppCompatImageView
import java.math.RoundingMode
import java.text.DecimalFormat
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

/**
 * Implements ImageStatusObserver so one ImageStatusListener can be attached; placement relies on
 * the MATRIX scale type, which the constructors and setScaleType enforce.
 */
class SuperTextScaleImageView : AppCompatImageView, ImageStatusObserver {
    /**
     * Working matrix that every gesture and animation edits in place; applyMatrix hands it to
     * setImageMatrix after each change.
     */
    private val matrix = Matrix()
    /**
     * Drives flings; computeScroll turns its absolute positions into translation steps.
     */
    internal val scroller = OverScroller(context)
    private val gestureDetector = GestureDetector(context, GestureListener())
    private val scaleDetector = ScaleGestureDetector(context, ScaleListener())
    private val scaleState = ScaleState()
    /**
     * Cleared once a second finger lands, so scroll, fling and single-tap handling stop for the
     * rest of that gesture; set again on the next single-finger down.
     */
    private var gestureEnabled = true
    /**
     * Latest zoom or resize animation; while it runs, new touch sequences are refused and
     * resizeImageView returns at once.
     */
    private var animator: Animator? = null
    private var statusListener: ImageStatusListener? = null
    /**
     * Where the first finger went down; paired with secondPoint to find the pinch midpoint.
     */
    private val startPoint = PointF()
    private val secondPoint = PointF()
    /**
     * Zoom pivot in drawable (pre-matrix) coordinates, because it is always used with preScale.
     */
    internal val pivot = PointF()
    /**
     * Last scroller position already applied to the matrix.
     */
    private val scrollOrigin = Point()
    /**
     * Single result object reused by RectEvaluator and overwritten on every frame.
     */
    private val tempRect = RectF()
    private val viewRect = RectF()
    /**
     * View-shaped box scaled by currentScale and centred on the displayed image; along the fit
     * axis it matches displayRect, along the other it may be larger.
     */
    private val imageRect = RectF()
    /**
     * Intrinsic drawable bounds; while empty, the fit geometry has not been computed yet.
     */
    internal val drawableRect = RectF()
    /**
     * Drawable bounds mapped through the matrix, i.e. where the image is drawn, rounded to one
     * decimal.
     */
    private val displayRect = RectF()
    private var fitScale = 1f
    /**
     * True when width is the limiting axis; selects which dimension currentScale and displayScale
     * are measured on.
     */
    private var fitWidth = true
    /**
     * Zoom relative to the fitted state: 1 is fit, 2 is twice as large.
     */
    var currentScale: Float = 1f
        private set
    /**
     * Screen pixels per drawable pixel along the fit axis.
     */
    private var displayScale: Float = 1f


    /**
     * 表示不接管touch事件
     */
    var notResponseTouch = false

    /**
     * 最大可放大的比例
     */
    private var maxScale = 4f

    /**
     * 最小可缩小的比例
     */
    private var minScale = 0.7f

    /**
     * 控制当图片未放大，通过touch进行移动图片，是否生效
     */
    private var scrollWhenNotScaled = true

    /**
     * Rounds to whole numbers, half up; used when comparing resize start and end rects.
     */
    private val integerFormat = DecimalFormat("#").apply {
        roundingMode = RoundingMode.HALF_UP
    }
    /**
     * Rounds to one decimal, half up; used for most geometry values.
     */
    private val decimalFormat = DecimalFormat("#.#").apply {
        roundingMode = RoundingMode.HALF_UP
    }


    constructor(context: Context) : super(context) {
        scaleType = ScaleType.MATRIX
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        scaleType = ScaleType.MATRIX
    }

    /**
     * Moves the matrix so imageRect's centre lands on rect's centre, then scales by the width
     * ratio when the rects differ; applyMatrix then recomputes imageRect from the result.
     */
    private fun setImageMatrixWithRect(rect: RectF) {
        val dx = rect.centerX() - imageRect.centerX()
        val dy = rect.centerY() - imageRect.centerY()
        matrix.postTranslate(dx, dy)
        if (rect != imageRect) {
            val scale = rect.width() / imageRect.width()
            matrix.postScale(scale, scale, imageRect.centerX(), imageRect.centerY())
        }
        applyMatrix(matrix, true)
    }

    /**
     * Animates from currentScale to scale about the image centre; equal scales return without
     * animating.
     */
    private fun animateScale(scale: Float) {
        val deltaScale = scale / currentScale
        if (deltaScale == 1f) {
            return
        }
        // imageRect and the displayed image share a centre, so this offset plus the view centre
        // gives the image centre at the start, which stays the pivot throughout.
        val deltaX = roundToFormat(imageRect.centerX() - viewRect.centerX(), decimalFormat)
        val deltaY = roundToFormat(imageRect.centerY() - viewRect.centerY(), decimalFormat)
        val startScale = currentScale
        animator = ValueAnimator.ofFloat(1f, deltaScale).apply {
            duration = 300
            addUpdateListener { animation ->
                // 以动画开始时的图片中心为缩放中心
                val value = animation.animatedValue as Float
                // value is the total scale relative to startScale; dividing by the live
                // currentScale gives the step still needed. Example: startScale 1, value 2,
                // currentScale 1.5 gives a step of about 1.33, reaching 2.
                val stepScale = startScale * value / currentScale
                matrix.postScale(
                    stepScale, stepScale,
                    viewRect.centerX() + deltaX, viewRect.centerY() + deltaY
                )
                applyMatrix(matrix, true)
            }
            // Whether the animation finishes or is cancelled, a resize follows to pull the image
            // back within bounds.
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationCancel(animation: Animator) {
                    resizeImageView(null)
                }

                override fun onAnimationEnd(animation: Animator) {
                    resizeImageView(null)
                }
            })
            start()
        }
    }

    private fun roundRect(rect: RectF, format: DecimalFormat = decimalFormat) {
        rect.left = roundToFormat(rect.left, format)
        rect.top = roundToFormat(rect.top, format)
        rect.right = roundToFormat(rect.right, format)
        rect.bottom = roundToFormat(rect.bottom, format)
    }

    override fun computeScroll() {
        super.computeScroll()
        if (scroller.computeScrollOffset()) {
            val x = scroller.currX
            val y = scroller.currY
            val dx = x - scrollOrigin.x
            val dy = y - scrollOrigin.y
            // Storing the new position before translating means each frame applies only the
            // movement since the last one.
            scrollOrigin.set(x, y)
            matrix.postTranslate(dx.toFloat(), dy.toFloat())
            applyMatrix(matrix, true)
            // Keeps frames, and so computeScroll calls, coming until the scroller reports done.
            postInvalidate()
        }
    }

    /**
     * Formats then parses back, e.g. 12.36 gives 12.4 with decimalFormat and 7.5 gives 8 with
     * integerFormat; if the text does not parse as a Float, the input is returned unrounded.
     */
    private fun roundToFormat(float: Float, format: DecimalFormat = decimalFormat): Float {
        return try {
            format.format(float).toFloat()
        } catch (e: NumberFormatException) {
            return float
        }
    }

    /**
     * Converts view coordinates to drawable pixels, e.g. touch x 300 with displayRect.left 100 and
     * displayScale 0.5 gives pivot x 400.
     */
    private fun setPivotFromTouch(centerX: Float, centerY: Float) {
        pivot.set(
            roundToFormat((centerX - displayRect.left) / displayScale, decimalFormat),
            roundToFormat((centerY - displayRect.top) / displayScale, decimalFormat)
        )
    }

    /**
     * 初始化适配长/宽.
     * */
    private fun initFitScale(drawable: Drawable) {
        // Skips only when both measured dimensions are zero.
        if (measuredWidth == 0 && measuredHeight == 0) {
            return
        }
        // onMeasure and setImageDrawable empty drawableRect first to force a recompute; otherwise
        // an existing fit is kept.
        if (!drawableRect.isEmpty) {
            return
        }
        viewRect.set(0f, 0f, measuredWidth.toFloat(), measuredHeight.toFloat())
        drawableRect.set(
            0f, 0f,
            drawable.intrinsicWidth.toFloat(), drawable.intrinsicHeight.toFloat()
        )
        val scaleWidth = viewRect.width() / drawableRect.width()
        val scaleHeight = viewRect.height() / drawableRect.height()
        // The smaller ratio fits the whole image, e.g. view 1080x1920 and drawable 2160x2160 give
        // 0.5 and 0.889, so fitScale 0.5 and fitWidth is true.
        fitScale = min(scaleWidth, scaleHeight)
        fitWidth = fitScale == scaleWidth
        resetMatrixToFit()
        applyMatrix(matrix, true)
    }

    /**
     * Computes where imageRect should end up and animates it there with RectEvaluator. It does
     * nothing while another animation runs.
     */
    internal fun resizeImageView(resizeCallback: ResizeCallback?, toDefault: Boolean = false) {
        if (animator?.isRunning == true) {
            return
        }
        val fromRect = RectF(imageRect)
        val toRect = RectF(imageRect)
        // The default target is the view itself, i.e. the fitted state; this path skips rounding
        // and the equality check.
        if (toDefault) {
            toRect.set(viewRect)
        } else {
            when {
                // Over-zoom is corrected by animating scale; that animation's end calls back here
                // to fix the position.
                currentScale > maxScale -> {
                    animateScale(maxScale)
                    return
                }
                // 当图片容器大于当前View的矩形宽度或高度时
                imageRect.width() > viewRect.width() || imageRect.height() > viewRect.height() -> {
                    if (toRect.left > 0) {
                        toRect.offsetTo(0f, toRect.top)
                    }

                    if (toRect.top > 0) {
                        toRect.offsetTo(toRect.left, 0f)
                    }

                    if (toRect.right < viewRect.right) {
                        toRect.offsetTo(viewRect.width() - toRect.width(), toRect.top)
                    }

                    if (toRect.bottom < viewRect.bottom) {
                        toRect.offsetTo(toRect.left, viewRect.height() - toRect.height())
                    }

                    // An image shorter than the view is centred vertically: display top becomes
                    // half the free space, since the display sits centred inside imageRect.
                    if (displayRect.height() < viewRect.height()) {
                        val marginY = viewRect.height() - displayRect.height()
                        toRect.offsetTo(
                            toRect.left,
                            marginY / 2 - (imageRect.height() - displayRect.height()) / 2
                        )
                    } else {
                        // A taller image only has a gap when its top sits below the view top or
                        // its bottom above the view bottom; that edge is aligned to the view.
                        val marginY = (imageRect.height() - displayRect.height()) / 2
                        if (displayRect.top > viewRect.top) {
                            toRect.offsetTo(toRect.left, -marginY)
                        } else if (displayRect.bottom < viewRect.bottom) {
                            toRect.offsetTo(
                                toRect.left,
                                viewRect.height() - imageRect.height() + marginY
                            )
                        }
                    }

                    // Same rules horizontally: narrower images are centred, wider ones get the
                    // gapped edge aligned.
                    if (displayRect.width() < viewRect.width()) {
                        val marginX = viewRect.width() - displayRect.width()
                        toRect.offsetTo(
                            marginX / 2 - (imageRect.width() - displayRect.width()) / 2,
                            toRect.top
                        )
                    } else {
                        val marginX = (imageRect.width() - displayRect.width()) / 2
                        if (displayRect.left > viewRect.left) {
                            toRect.offsetTo(-marginX, toRect.top)
                        } else if (displayRect.right < viewRect.right) {
                            toRect.offsetTo(
                                viewRect.width() - imageRect.width() + marginX,
                                toRect.top
                            )
                        }
                    }
                }
                else -> {
                    // An image no larger than the view in either axis goes back to the fitted view
                    // rect.
                    toRect.set(viewRect)
                }
            }
            // Rounded to whole pixels so sub-pixel differences do not start an animation.
            roundRect(fromRect, integerFormat)
            roundRect(toRect, integerFormat)
            if (fromRect == toRect) {
                return
            }
        }

        // Each frame moves the matrix so imageRect matches the interpolated rect.
        animator = ValueAnimator.ofObject(RectEvaluator(), fromRect, toRect).apply {
            duration = 300
            addUpdateListener {
                setImageMatrixWithRect(it.animatedValue as RectF)
            }
            // Start and finish callbacks are attached only when a callback is given.
            if (resizeCallback != null) {
                addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationStart(animation: Animator) {
                        super.onAnimationStart(animation)
                        resizeCallback.onStartResize()
                    }

                    override fun onAnimationEnd(animation: Animator) {
                        super.onAnimationEnd(animation)
                        resizeCallback.onFinishResize()
                    }
                })
            }
            start()
        }
    }

    /**
     * Scales the drawable about its own centre by fitScale, then moves that centre to the view
     * centre, giving the centred, fitted state.
     */
    internal fun resetMatrixToFit() {
        // 初始化使用的偏移矩阵
        matrix.reset()
        matrix.setScale(
            fitScale,
            fitScale,
            drawableRect.centerX(), drawableRect.centerY()
        )
        matrix.postTranslate(
            viewRect.centerX() - drawableRect.centerX(),
            viewRect.centerY() - drawableRect.centerY()
        )
    }

    /**
     * Recomputes displayRect, displayScale, currentScale and imageRect from matrix, clamps
     * below-minimum zoom, then applies the matrix.
     */
    internal fun applyMatrix(matrix: Matrix, checkMin: Boolean) {
        matrix.mapRect(displayRect, drawableRect)
        roundRect(displayRect, decimalFormat)
        displayScale = if (fitWidth) {
            displayRect.width() / drawableRect.width()
        } else {
            displayRect.height() / drawableRect.height()
        }
        currentScale = if (fitWidth) {
            displayRect.width() / viewRect.width()
        } else {
            displayRect.height() / viewRect.height()
        }
        // Snaps float drift near 1 so equality checks against 1 in scroll, fling and double tap
        // hold.
        if (abs(currentScale - 1f) < 0.001) {
            currentScale = 1f
        }
        // Example: view width 1000, minScale 0.7, display width 600 gives currentScale 0.6 and
        // scale 700/600, about 1.17, about the pivot.
        if (checkMin && currentScale < minScale) {
            // 当图片大小小于设置的最小值时，更新matrix大小为设置的最小值
            val scale = if (fitWidth) {
                viewRect.width() * minScale / displayRect.width()
            } else {
                viewRect.height() * minScale / displayRect.height()
            }
            matrix.preScale(scale, scale, pivot.x, pivot.y)
            // Recursing with checkMin false recomputes everything from the corrected matrix and
            // cannot clamp a second time.
            applyMatrix(matrix, false)
            return
        }
        // Example: view 1000x2000 at currentScale 2, centred, gives amount -1, insets -500 and
        // -1000, so imageRect is (-500,-1000,1500,3000).
        val dx = displayRect.centerX() - viewRect.centerX()
        val dy = displayRect.centerY() - viewRect.centerY()
        imageRect.set(viewRect)
        imageRect.offset(dx, dy)
        val amount = -(currentScale - 1)
        val spaceX = viewRect.width() * amount / 2f
        val spaceY = viewRect.height() * amount / 2f
        imageRect.inset(spaceX, spaceY)
        roundRect(imageRect, decimalFormat)
        // Goes through the overridden setImageMatrix, so the status listener sees every change.
        imageMatrix = matrix
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Clearing both rects makes initFitScale recompute the fit for the new size.
        viewRect.setEmpty()
        drawableRect.setEmpty()
        drawable?.let {
            initFitScale(it)
        }
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        event?.let {
            // Returning false leaves the event unconsumed.
            if (notResponseTouch) {
                return false
            }
            // 获取触摸的数量
            val count = it.pointerCount
            when (it.action and MotionEvent.ACTION_MASK) {
                MotionEvent.ACTION_DOWN -> {
                    // Refusing ACTION_DOWN during an animation means the view gets no further
                    // events for that touch sequence.
                    if (animator?.isRunning == true) {
                        return false
                    }
                    if (count == 1) {
                        gestureEnabled = true
                        startPoint.set(it.getX(0), it.getY(0))
                        // Stops any fling so the finger takes over the image.
                        if (!scroller.isFinished) {
                            scroller.forceFinished(true)
                        }
                    }
                }
                MotionEvent.ACTION_POINTER_DOWN -> {
                    // Pivot is the midpoint between the first finger's down position and the
                    // second finger's current position, converted to drawable coordinates.
                    if (count == 2) {
                        // block gestureDetector after zoom start
                        gestureEnabled = false
                        secondPoint.set(it.getX(1), it.getY(1))
                        setPivotFromTouch(
                            (startPoint.x + secondPoint.x) / 2,
                            (startPoint.y + secondPoint.y) / 2
                        )
                    }
                }
                MotionEvent.ACTION_UP -> {
                    // Posted so the resize runs after the detectors below have handled this event.
                    post {
                        resizeImageView(null)
                    }
                }
                else -> {

                }
            }

            // One pointer goes to the gesture detector and two to the scale detector; three or
            // more fall through to the default handling.
            if (count == 1) {
                return gestureDetector.onTouchEvent(it)
            } else if (count == 2) {
                return scaleDetector.onTouchEvent(it)
            }
        }
        return super.onTouchEvent(event)
    }

    /**
     * 让图片回弹到初始状态
     */
    fun resizeImageViewToDefault(resizeCallback: ResizeCallback) {
        // Listeners are removed before cancelling so the old animation's callbacks cannot trigger
        // another resize; clearing the field lets resizeImageView's running check pass.
        val animator = animator
        if (animator != null) {
            animator.removeAllListeners()
            if (animator.isRunning) {
                animator.cancel()
            }
            this.animator = null
        }
        resizeImageView(resizeCallback, true)
    }

    override fun setImageDrawable(drawable: Drawable?) {
        super.setImageDrawable(drawable)
        viewRect.setEmpty()
        drawableRect.setEmpty()
        drawable?.let {
            initFitScale(it)
        }
    }

    /**
     * Reports non-null matrices to the status listener before applying them.
     */
    override fun setImageMatrix(matrix: Matrix?) {
        matrix?.let {
            statusListener?.onMatrixChanged(it)
        }
        super.setImageMatrix(matrix)
    }

    override fun setImageStatusListener(imageStatusListener: ImageStatusListener) {
        statusListener = imageStatusListener
    }

    /**
     * Any requested type is replaced with MATRIX, since placement depends on imageMatrix.
     */
    override fun setScaleType(scaleType: ScaleType?) {
        // only support MATRIX type
        super.setScaleType(ScaleType.MATRIX)
    }

    /**
     * 设置最大放大倍数
     */
    fun setMaxScaleSize(dimensionSize: Float) {
        // Values at or below 1 are ignored, so maxScale stays above the fitted scale.
        if (dimensionSize > 1f) {
            maxScale = dimensionSize
        }
    }

    /**
     * 设置最小缩小倍数
     */
    fun setMinScaleSize(dimensionSize: Float) {
        // Only values strictly between 0 and 1 are accepted; others are ignored.
        if (dimensionSize > 0f && dimensionSize < 1f) {
            minScale = dimensionSize
        }
    }

    /**
     * When false, one-finger drags and flings do nothing while currentScale is exactly 1.
     */
    fun setScrollEnableWhenNotScale(enable: Boolean) {
        scrollWhenNotScaled = enable
    }

    /**
     * Pinch state: span and matrix captured at pinch start, the current factor, and a working copy
     * the factor is applied to.
     */
    inner class ScaleState {
        var startSpan = 0f
        var scaleFactor = 0f
        val startMatrix = Matrix()
        val scaleMatrix = Matrix()
    }

    private inner class GestureListener : GestureDetector.SimpleOnGestureListener() {

        override fun onScroll(
            e1: MotionEvent,
            e2: MotionEvent,
            distanceX: Float,
            distanceY: Float
        ): Boolean {
            // Gestures stop after a second finger lands, and dragging at fit scale can be turned
            // off with setScrollEnableWhenNotScale.
            if (!gestureEnabled || !scrollWhenNotScaled && currentScale == 1f) {
                return super.onScroll(e1, e2, distanceX, distanceY)
            }
            // Distances are previous minus current position, so they are negated to move the image
            // with the finger.
            matrix.postTranslate(-distanceX, -distanceY)
            applyMatrix(matrix, true)
            return super.onScroll(e1, e2, distanceX, distanceY)
        }

        override fun onFling(
            e1: MotionEvent,
            e2: MotionEvent,
            velocityX: Float,
            velocityY: Float
        ): Boolean {
            if (!gestureEnabled || !scrollWhenNotScaled && currentScale == 1f) {
                return super.onFling(e1, e2, velocityX, velocityY)
            }
            // Flings only when imageRect extends past the view on all four sides.
            if (imageRect.width() >= viewRect.width()
                && imageRect.left < viewRect.left
                && imageRect.top < viewRect.top
                && imageRect.right > viewRect.right
                && imageRect.bottom > viewRect.bottom
            ) {
                // Overscroll allowance is a fifth of the view, e.g. 200 and 400 for a 1000x2000
                // view.
                val dx = roundToFormat(viewRect.width() / 5).toInt()
                val dy = roundToFormat(viewRect.height() / 5).toInt()
                // An image already dragged more than that allowance past an edge springs back
                // instead of flinging.
                if (displayRect.top > dy || displayRect.bottom < viewRect.bottom - dy) {
                    resizeImageView(null)
                    return super.onFling(e1, e2, velocityX, velocityY)
                }
                if (displayRect.left > dx || displayRect.right < viewRect.right - dx) {
                    resizeImageView(null)
                    return super.onFling(e1, e2, velocityX, velocityY)
                }

                // The fling runs in imageRect left/top coordinates; its bounds are the positions
                // where the displayed image's edges meet the view's, and dx, dy allow overscroll.
                scrollOrigin.set(imageRect.left.toInt(), imageRect.top.toInt())
                val marginY =
                    if (displayRect.height() < viewRect.height()) {
                        (viewRect.height() - displayRect.height()) / 2
                    } else {
                        (imageRect.height() - displayRect.height()) / 2
                    }
                val marginX =
                    if (displayRect.width() < viewRect.width()) {
                        (viewRect.width() - displayRect.width()) / 2
                    } else {
                        (imageRect.width() - displayRect.width()) / 2
                    }
                scroller.fling(
                    scrollOrigin.x,
                    scrollOrigin.y,
                    velocityX.toInt(),
                    velocityY.toInt(),
                    (viewRect.width() - imageRect.width() + marginX).toInt(),
                    (-(imageRect.width() - displayRect.width()) / 2).toInt(),
                    (viewRect.height() - imageRect.height() + marginY).toInt(),
                    (-(imageRect.height() - displayRect.height()) / 2).toInt(),
                    dx,
                    dy
                )
                postInvalidate()
            }
            return super.onFling(e1, e2, velocityX, velocityY)
        }

        override fun onDoubleTap(e: MotionEvent): Boolean {
            // Any zoom other than fit goes back to fit.
            if (currentScale != 1f) {
                resizeImageView(null, true)
            } else if (currentScale < maxScale) {
                setPivotFromTouch(e.x, e.y)
                animateScale(min(currentScale + 1.5f, maxScale))
            } else {
                return false
            }
            return super.onDoubleTap(e)
        }

        override fun onDown(e: MotionEvent): Boolean {
            // Returning true makes the detector report ACTION_DOWN as handled, so the view
            // consumes it and receives the rest of the sequence.
            return true
        }

        override fun onSingleTapUp(e: MotionEvent): Boolean {
            // Taps that end a pinch are not reported.
            if (gestureEnabled) {
                statusListener?.onSingleTapImage(e)
            }
            return super.onSingleTapUp(e)
        }
    }

    private inner class ScaleListener : ScaleGestureDetector.SimpleOnScaleGestureListener() {

        /**
         * Factor is the span change over the larger view side, doubled when growing, plus 1; e.g.
         * view 1000x2000, start span 300, span 700 gives 1.4, span 100 gives 0.9.
         */
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            val span = detector.currentSpan
            scaleState.scaleFactor =
                (span - scaleState.startSpan) / max(viewRect.width(), viewRect.height())
            if (scaleState.scaleFactor > 0f) {
                // 需要增大间隔，User体验好
                scaleState.scaleFactor *= 2
            }
            scaleState.scaleFactor += 1f
            // Ignores negative factors, and any further shrinking once currentScale is at or below
            // minScale.
            if (scaleState.scaleFactor < 0f
                || currentScale <= minScale && scaleState.scaleFactor <= 1f
            ) {
                return super.onScale(detector)
            }

            // Always restarts from the matrix captured at pinch start, so the factor is total
            // rather than incremental.
            scaleState.scaleMatrix.set(scaleState.startMatrix)
            scaleState.scaleMatrix.preScale(
                scaleState.scaleFactor, scaleState.scaleFactor,
                pivot.x, pivot.y
            )
            matrix.set(scaleState.scaleMatrix)
            applyMatrix(matrix, true)
            return super.onScale(detector)
        }

        override fun onScaleBegin(detector: ScaleGestureDetector): Boolean {
            // Captures the starting span and matrix that onScale measures against.
            scaleState.startSpan = detector.currentSpan
            scaleState.startMatrix.set(matrix)
            return super.onScaleBegin(detector)
        }

        override fun onScaleEnd(detector: ScaleGestureDetector) {
            detector.currentSpan == scaleState.startSpan
        }
    }

    /**
     * Notified when an animated resize starts and finishes.
     */
    interface ResizeCallback {

        fun onStartResize()

        fun onFinishResize()

    }

    /**
     * Interpolates each edge linearly and rounds to one decimal, returning the shared tempRect, so
     * a value is only valid until the next frame.
     */
    private inner class RectEvaluator : TypeEvaluator<RectF?> {
        override fun evaluate(
            fraction: Float,
            startValue: RectF?,
            endValue: RectF?
        ): RectF {
            if (startValue != null && endValue != null) {
                val start = startValue
                val end = endValue
                tempRect.set(
                    (end.left - start.left) * fraction + start.left,
                    (end.top - start.top) * fraction + start.top,
                    (end.right - start.right) * fraction + start.right,
                    (end.bottom - start.bottom) * fraction + start.bottom
                )
                roundRect(tempRect)
                return tempRect
            }
            // With a missing endpoint an empty rect is returned.
            return tempRect.apply { set(0f, 0f, 0f, 0f) }
        }
    }

    companion object
}
