/*
 * Shows a drawable through a matrix that the user can pan with one finger and pinch-zoom with two.
 * Each global layout (the listener is re-registered on every measure) checks the drawable's
 * intrinsic size and, when it changed, computes fitScale and rebuilds wallpaperMatrix centred in
 * the view. Touch events then change the same matrix: single-finger moves go through clampOffset,
 * and two-finger moves go to the ScaleGestureDetector, which calls onScale. Every change is pushed
 * to the view by assigning imageMatrix. Zoom stays between fitScale and MIN_SCALE, using viewWidth
 * and viewHeight as captured at the last layout.
 */
package com.oplus.gallery.photoeditor.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Matrix
import android.graphics.PointF
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.ViewTreeObserver
import android.widget.ImageView
import com.oplus.aiunit.vision.absDiffOffset
import com.oplus.gallery.foundation.util.display.DensityUtils

@SuppressLint("AppCompatCustomView")
class ScalableView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : ImageView(context, attrs), ScaleGestureDetector.OnScaleGestureListener,
    ViewTreeObserver.OnGlobalLayoutListener {

    companion object {
        /**
         * Used in onScale as the upper zoom limit: the matrix scale is never raised above 3.
         */
        private const val MIN_SCALE = 3.0f

        /**
         * Pixels of accumulated movement below which ACTION_UP counts as a click.
         */
        private const val CLICK_DIFF = 20f
    }

    /**
     * 0 before any touch, 1 while one finger pans, 2 after a second finger goes down and pinch
     * scaling is active.
     */
    private var touchMode = 0
    private var viewWidth = 0
    private var viewHeight = 0
    private var imageWidth = 0
    private var imageHeight = 0
    private var downX = 0f
    private var downY = 0f
    private var accumulatedDx = 0f
    private var accumulatedDy = 0f
    private var lastX = 0f
    private var lastY = 0f
    /**
     * Set when one of two fingers lifts, so the next single-finger move is ignored instead of
     * jumping from the stale lastX/lastY.
     */
    private var skipNextMove = false
    /**
     * Makes the first onScale after a second finger lands use a factor of 1.
     */
    private var scaleStartPending = false

    private val centerRatio = 0.5f
    val wallpaperMatrix = Matrix()
    private val matrixValues = FloatArray(9)

    private var fitScale = 1f
    private var firstLayout = true
    /**
     * fitScale from the previous layout, so a user zoom can be carried over relative to a new fit.
     */
    private var lastScale = 1f

    private val scaleDetector = ScaleGestureDetector(context, this)

    private var screenLongSide = 0
    private var screenShortSide = 0

    var clickCallback: () -> Unit = {}

    /**
     * Drawable bounds mapped through wallpaperMatrix, in view coordinates; empty when there is no
     * drawable.
     */
    private val matrixRectF: RectF
        get() {
            val rectF = RectF()
            val drawable = drawable
            if (drawable != null) {
                rectF.set(
                    0f, 0f, drawable.intrinsicWidth.toFloat(), drawable.intrinsicHeight.toFloat()
                )
                wallpaperMatrix.mapRect(rectF)
            }
            return rectF
        }

    private val wallpaperRectF: RectF
        get() {
            val rectF = RectF()
            val drawable = drawable
            if (drawable != null) {
                rectF.set(
                    0f, 0f, drawable.intrinsicWidth.toFloat(), drawable.intrinsicHeight.toFloat()
                )
                wallpaperMatrix.mapRect(rectF)
            }
            return rectF
        }

    /**
     * Reads only MSCALE_X, which assumes uniform scaling; every postScale in this class uses equal
     * x and y factors.
     */
    private val wallpaperScale: Float
        get() {
            wallpaperMatrix.getValues(matrixValues)
            return matrixValues[Matrix.MSCALE_X]
        }

    init {
        scaleType = ScaleType.MATRIX
        // If no screen size is returned, both sides stay 0 until updateSize, so screenRatio
        // becomes NaN and onGlobalLayout fits to width.
        val screenSize = DensityUtils.getScreenSize()
        if (screenSize != null) {
            screenLongSide = screenSize[0].coerceAtLeast(screenSize[1])
            screenShortSide = screenSize[0].coerceAtMost(screenSize[1])
        }
    }

    /**
     * Adjusts a proposed translation so that an image larger than the view still covers it on that
     * axis, and one that fits stays inside it. For example, in a 1000 px wide view with the image
     * at 200..800, dx = -300 gives left + dx = -100, so dx becomes -200 and the left edge lands on
     * 0.
     */
    fun clampOffset(x: Float, y: Float): PointF {
        var dx = x
        var dy = y
        val rectF = wallpaperRectF
        if (rectF.width() > viewWidth) {
            if (rectF.left + dx > 0) {
                dx = -rectF.left
            } else if (rectF.right + dx < viewWidth) {
                dx = viewWidth - rectF.right
            }
        } else if (rectF.left + dx < 0) {
            dx = -rectF.left
        } else if (rectF.right + dx > viewWidth) {
            dx = viewWidth - rectF.right
        }

        if (rectF.height() > viewHeight) {
            if (rectF.top + dy > 0) {
                dy = -rectF.top
            } else if (rectF.bottom + dy < viewHeight) {
                dy = viewHeight - rectF.bottom
            }
        } else if (rectF.top + dy < 0) {
            dy = -rectF.top
        } else if (rectF.bottom + dy > viewHeight) {
            dy = viewHeight - rectF.bottom
        }
        return PointF(dx, dy)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        viewTreeObserver.removeOnGlobalLayoutListener(this)
    }

    override fun onGlobalLayout() {
        // Only a change in intrinsic size triggers a rebuild, and updateSize forces one by zeroing
        // imageWidth and imageHeight.
        val drawable = drawable ?: return
        val intrinsicWidth = drawable.intrinsicWidth
        val intrinsicHeight = drawable.intrinsicHeight
        if (imageWidth != intrinsicWidth || imageHeight != intrinsicHeight) {
            imageWidth = intrinsicWidth
            imageHeight = intrinsicHeight
            viewWidth = width
            viewHeight = height
            val screenRatio = screenShortSide.toFloat() / screenLongSide
            val imageRatio = imageWidth.toFloat() / imageHeight
            val dstWidth: Float
            val srcSize: Float
            // Example: a screen of 1080x2400 gives a ratio of 0.45, and a 2000x1000 image has a
            // ratio of 2, so the image height fills the view height and fitScale = viewHeight /
            // 1000.
            if (imageRatio > screenRatio) {
                dstWidth = viewHeight * 1.0f
                srcSize = imageHeight.toFloat()
            } else {
                dstWidth = viewWidth * 1.0f
                srcSize = imageWidth.toFloat()
            }
            fitScale = dstWidth / srcSize
            // Read before the reset, so the user's current zoom and translation survive the
            // rebuild.
            val scale = wallpaperScale
            val values = FloatArray(9)
            wallpaperMatrix.getValues(values)
            wallpaperMatrix.reset()

            // 将图片移动到view的中心位置
            wallpaperMatrix.postTranslate(
                (viewWidth - imageWidth) / 2F,
                (viewHeight - imageHeight) / 2F
            )
            // scale / lastScale keeps the user's zoom relative to the fit. For example, a previous
            // fit of 0.5 zoomed to 1.0 with a new fit of 0.6 gives 1.2. On the first layout the
            // matrix is the identity, so this is just fitScale.
            wallpaperMatrix.postScale(
                scale / lastScale * fitScale,
                scale / lastScale * fitScale,
                viewWidth / 2F,
                viewHeight / 2F
            )

            // After the first layout the previous translation replaces the centring offset.
            if (!firstLayout) {
                val oldValues = FloatArray(9)
                wallpaperMatrix.getValues(oldValues)
                oldValues[Matrix.MTRANS_X] = values[Matrix.MTRANS_X]
                oldValues[Matrix.MTRANS_Y] = values[Matrix.MTRANS_Y]
                wallpaperMatrix.setValues(oldValues)
            }
            lastScale = fitScale
            firstLayout = false

            imageMatrix = wallpaperMatrix
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Removing first keeps repeated measures from registering the listener more than once.
        viewTreeObserver.removeOnGlobalLayoutListener(this)
        viewTreeObserver.addOnGlobalLayoutListener(this)
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    override fun onScale(detector: ScaleGestureDetector): Boolean {
        val scale = wallpaperScale
        var factor = detector.scaleFactor
        if (scaleStartPending) {
            scaleStartPending = false
            factor = 1.0f
        }
        // Scales only when zooming in below the cap or out above the fit. Example: at a scale of
        // 2.5 with a factor of 1.5, the target of 3.75 exceeds 3, so the factor becomes 1.2.
        if ((scale < MIN_SCALE && factor >= 1) || (scale > fitScale && factor <= 1)) {
            val targetScale = scale * factor
            when {
                targetScale > MIN_SCALE -> {
                    factor = MIN_SCALE / scale
                }

                targetScale < fitScale -> {
                    factor = fitScale / scale
                }
            }

            wallpaperMatrix.postScale(factor, factor, detector.focusX, detector.focusY)
            val rectF = matrixRectF
            val viewWidth = width
            val viewHeight = height
            var width = 0.0f
            var height = 0.0f
            // Larger than the view: pull any edge that has left the view back to it.
            if (rectF.width() >= viewWidth) {
                if (rectF.left > 0) {
                    width = -rectF.left
                }

                if (rectF.right < viewWidth) {
                    width = viewWidth - rectF.right
                }
            }

            if (rectF.height() >= viewHeight) {
                if (rectF.top > 0) {
                    height = -rectF.top
                }

                if (rectF.bottom < viewHeight) {
                    height = viewHeight - rectF.bottom
                }
            }

            // Smaller than the view: this equals the view centre minus the image centre, so the
            // image is centred on that axis.
            if (rectF.width() < viewWidth) {
                width = viewWidth * centerRatio - rectF.right + rectF.width() * centerRatio
            }
            if (rectF.height() < viewHeight) {
                height = viewHeight * centerRatio - rectF.bottom + rectF.height() * centerRatio
            }
            wallpaperMatrix.postTranslate(width, height)
            imageMatrix = wallpaperMatrix
        }
        return true
    }

    override fun onScaleBegin(detector: ScaleGestureDetector) = true

    override fun onScaleEnd(detector: ScaleGestureDetector) {
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        val x = event.x
        val y = event.y
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                touchMode = 1
                downX = event.x
                downY = event.y
                accumulatedDx = 0f
                accumulatedDy = 0f
                // An image larger than the view keeps the parent from stealing the gesture from
                // the start.
                if (wallpaperRectF.width() > width || wallpaperRectF.height() > height) {
                    parent.requestDisallowInterceptTouchEvent(true)
                }
            }

            MotionEvent.ACTION_POINTER_DOWN -> {
                touchMode = 2
                scaleStartPending = true
            }

            MotionEvent.ACTION_POINTER_UP -> {
                touchMode = 1
                skipNextMove = true
            }

            MotionEvent.ACTION_UP -> {
                // Movement is measured through absDiffOffset from the down point.
                if (accumulatedDx < CLICK_DIFF && accumulatedDy < CLICK_DIFF) {
                    clickCallback()
                }
                // A zero offset through clampOffset snaps the image back inside its limits after a
                // pinch or drag.
                val point = clampOffset(0f, 0f)
                wallpaperMatrix.postTranslate(point.x, point.y)
                imageMatrix = wallpaperMatrix
            }

            MotionEvent.ACTION_MOVE -> {
                accumulatedDx = event.x.absDiffOffset(downX, accumulatedDx)
                accumulatedDy = event.y.absDiffOffset(downY, accumulatedDy)
                when (touchMode) {
                    1 -> {
                        if (skipNextMove) {
                            skipNextMove = false
                        } else {
                            // Offsets are truncated to whole pixels before clamping.
                            val offsetX = (x - lastX).toInt()
                            val offsetY = (y - lastY).toInt()
                            val point = clampOffset(offsetX.toFloat(), offsetY.toFloat())
                            wallpaperMatrix.postTranslate(point.x, point.y)
                            imageMatrix = wallpaperMatrix

                            // 如果图片大于 view，需要禁止父布局拦截触摸事件
                            if (wallpaperRectF.width() > width || wallpaperRectF.height() > height) {
                                parent.requestDisallowInterceptTouchEvent(true)
                            }

                            /**
                             * 当图片移动到边界时，让父布局拦截事件
                             * getMatrixRectF().left是当图片左移到边界时，此值为0，offsetX > 0 时让父布局拦截事件
                             * getMatrixRectF().right当图片右移到边界时，此值为view的宽度，offsetX < 0时候让父布局拦截事件
                             */
                            if (matrixRectF.left == 0F && offsetX > 0) {
                                parent.requestDisallowInterceptTouchEvent(false)
                            }
                            if (matrixRectF.right == width.toFloat() && offsetX < 0) {
                                parent.requestDisallowInterceptTouchEvent(false)
                            }
                        }
                    }

                    2 -> {
                        // The detector only receives move events here, and onScale does the matrix
                        // update.
                        scaleDetector.onTouchEvent(event)
                    }

                    else -> Unit
                }
            }

            else -> Unit
        }

        // Updated for every action, so the next move measures from this event's primary pointer.
        lastX = x
        lastY = y
        return true
    }

    /**
     * Zeroing the stored image size makes the next onGlobalLayout recompute fitScale for the new
     * screen sides.
     */
    fun updateSize(shortSide: Int, longSide: Int) {
        screenShortSide = shortSide
        screenLongSide = longSide
        imageWidth = 0
        imageHeight = 0
    }
}
