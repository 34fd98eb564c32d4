/*
 * Draws a rounded magnifier lens that follows a touch point and shows an enlarged copy of the
 * pixels around it. update stores the point, marks the last copy stale and invalidates. onDraw
 * then picks a source rectangle around the point and places the lens above it. For each registered
 * source it gets pixels by PixelCopy from a SurfaceView or an Activity window, or by drawing a
 * plain View into an offscreen bitmap. PixelCopy results arrive later, so two bitmaps are swapped:
 * a running copy writes into one while the other, finished one is drawn, and each successful copy
 * invalidates again to show itself.
 */
package com.oplus.gallery.basebiz.widget

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.view.PixelCopy
import android.view.SurfaceView
import android.view.View
import androidx.annotation.UiThread
import com.oplus.aiunit.vision.MagnifierCopyCallback
import com.oplus.aiunit.vision.VisionLogHelper
import com.oplus.gallery.basebiz.R
import kotlin.jvm.JvmOverloads

class MagnifierView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    View(context, attrs, defStyleAttr) {

    /**
     * Ratio of lens size to source size. The source rectangle is the lens size divided by it, so
     * with 1.25 a 200 px wide lens samples 160 px around the touch point.
     */
    private val zoomScale: Float = DEFAULT_ZOOM_SCALE
    /**
     * Distance the lens centre sits above the touch point, before the lens is pushed sideways near
     * the top edge.
     */
    private val verticalOffset = resources.getDimensionPixelSize(R.dimen.base_magnifier_default_vertical_offset)
    private val magnifierWidth = resources.getDimensionPixelSize(R.dimen.base_magnifier_default_width)

    private val magnifierHeight = resources.getDimensionPixelSize(R.dimen.base_magnifier_default_height)

    private val cornerRadius = resources.getDimensionPixelSize(R.dimen.base_magnifier_default_corner).toFloat()

    private val magnifierRect: RectF = RectF()
    private val borderRect: RectF = RectF()
    private val sourceRect: Rect = Rect()
    /**
     * Size of each PixelCopy bitmap and the region of it drawn into the lens. It matches the
     * source rectangle's size up to integer truncation.
     */
    private val targetRect: Rect = Rect(0, 0, (magnifierWidth / DEFAULT_ZOOM_SCALE).toInt(), (magnifierHeight / DEFAULT_ZOOM_SCALE).toInt())
    private val touchPoint: PointF = PointF()
    /**
     * Side the lens last moved to when it hit the top edge, where true means right of the touch
     * point. It is kept across frames and read as the first side to try on the next draw.
     */
    private var mirrored: Boolean = true

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.DITHER_FLAG)
    private val xfermode: PorterDuffXfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)

    /**
     * copyBitmap is the spare that the next PixelCopy writes into, and shownBitmap holds the last
     * finished copy; a successful copy swaps them.
     */
    private var copyBitmap: Bitmap? = null
    private var shownBitmap: Bitmap? = null
    /**
     * copyPending blocks a second request while one runs. copyStale is set by update and cleared
     * once a request for the new point starts.
     */
    private var copyPending: Boolean = false
    private var copyStale: Boolean = true
    /**
     * Full-size target for drawing a plain View, reused until the measured size changes.
     */
    private var viewBitmap: Bitmap? = null
    private var offscreenCanvas: Canvas? = null

    /**
     * Sources to magnify, each flagged for whether its pixels come from the Activity window by
     * PixelCopy rather than from drawing the view itself.
     */
    private val magnifyViews: MutableList<Pair<View, Boolean>> = mutableListOf()

    /**
     * The spare bitmap is reused for the next copy and cleared first, so no stale pixels show through.
     */
    private fun obtainBitmap(): Bitmap {
        var bitmap = copyBitmap
        if (bitmap != null) {
            bitmap.eraseColor(Color.TRANSPARENT)
        } else {
            bitmap = Bitmap.createBitmap(targetRect.width(), targetRect.height(), Bitmap.Config.ARGB_8888)
            copyBitmap = bitmap
        }
        return bitmap
    }

    /**
     * Starts a pixel copy when the touch point has moved and none is running, and returns the
     * last finished copy, which the running copy does not write into.
     */
    private fun latestCopy(
        listener: PixelCopy.OnPixelCopyFinishedListener,
        request: (Bitmap, PixelCopy.OnPixelCopyFinishedListener) -> Unit
    ): Bitmap? {
        // All entries in magnifyViews share this state, so once one request starts in a draw pass,
        // the other entries just get shownBitmap.
        if (copyStale && !copyPending) {
            copyStale = false
            copyPending = true
            val target = obtainBitmap()
            // The wrapper forwards the result, then clears copyPending whether or not the copy
            // worked. On success the buffers swap and the view redraws. On failure target stays
            // the spare and the older copy stays shown. The recycled check skips a bitmap freed by
            // onVisibilityChanged while the copy ran.
            request(target, PixelCopy.OnPixelCopyFinishedListener { result ->
                listener.onPixelCopyFinished(result)
                copyPending = false
                if (result == PixelCopy.SUCCESS && !target.isRecycled) {
                    copyBitmap = shownBitmap
                    shownBitmap = target
                    invalidate()
                }
            })
        }
        // Null until the first copy finishes, and then nothing is drawn for that source.
        return shownBitmap
    }

    /**
     * The flag selects window PixelCopy and is ignored for a SurfaceView, which is copied from its
     * own surface.
     */
    fun addMagnifyView(view: View, isWindow: Boolean) {
        magnifyViews.add(view to isWindow)
    }

    @SuppressLint("NewApi")
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        val halfSourceWidth = (magnifierWidth / zoomScale) / 2
        val halfSourceHeight = (magnifierHeight / zoomScale) / 2

        // The centre comes from coerceCenter with the view size and the half source extents, and
        // the rectangle is truncated to whole pixels.
        val sourceCenterX: Float = VisionLogHelper.coerceCenter(width, halfSourceWidth, touchPoint.x, halfSourceWidth)
        val sourceCenterY: Float = VisionLogHelper.coerceCenter(height, halfSourceHeight, touchPoint.y, halfSourceHeight)
        sourceRect.set(
            (sourceCenterX - halfSourceWidth).toInt(),
            (sourceCenterY - halfSourceHeight).toInt(),
            (sourceCenterX + halfSourceWidth).toInt(),
            (sourceCenterY + halfSourceHeight).toInt()
        )

        var magnifierOffsetX = touchPoint.x
        // Example: half height 50, touch y 80 and offset 100 give a centre y of -20, so the top is
        // at -70 and dy is 70. The lens is then pinned with its top at 0 and moved 70 px sideways.
        var magnifierOffsetY = touchPoint.y - verticalOffset
        val magnifierHalfHeight = magnifierHeight / 2f
        val magnifierHalfWidth = magnifierWidth / 2f
        if (magnifierOffsetY - magnifierHalfHeight < 0) {
            val dy = (magnifierHalfHeight - magnifierOffsetY)
            val dx = if (mirrored) {
                magnifierOffsetX + dy          // mirrored，move to right
            } else {
                magnifierOffsetX - dy          // non-mirrored，move to left
            }

            // If the preferred side would leave the view, the other side is taken and mirrored is
            // updated to match.
            if (dx - magnifierHalfWidth < 0f) {
                magnifierOffsetX += dy
                mirrored = true
                magnifierOffsetY = magnifierHalfHeight
            } else if (dx + magnifierHalfWidth > width) {
                magnifierOffsetX = touchPoint.x - dy
                mirrored = false
                magnifierOffsetY = magnifierHalfHeight
            } else {
                magnifierOffsetX = dx
                magnifierOffsetY = magnifierHalfHeight
            }
        }
        magnifierOffsetX = VisionLogHelper.coerceCenter(width, magnifierHalfWidth, magnifierOffsetX, magnifierHalfWidth)
        magnifierOffsetY = VisionLogHelper.coerceCenter(height, magnifierHalfHeight, magnifierOffsetY, magnifierHalfHeight)
        magnifierRect.set(
            magnifierOffsetX - magnifierHalfWidth,
            magnifierOffsetY - magnifierHalfHeight,
            magnifierOffsetX + magnifierHalfWidth,
            magnifierOffsetY + magnifierHalfHeight
        )
        // One pixel larger on each side, so the copied bitmap fully covers the rounded mask drawn
        // with magnifierRect.
        borderRect.set(
            magnifierRect.left - 1f,
            magnifierRect.top - 1f,
            magnifierRect.right + 1f,
            magnifierRect.bottom + 1f
        )

        // The paint is shared by the outline, mask and bitmap steps, so each draw resets it. Alpha
        // is set after color because assigning a color also replaces the alpha.
        paint.color = Color.BLACK
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = 1f
        paint.alpha = 32
        paint.setShadowLayer(10f, 0f, 0f, Color.BLACK)
        paint.maskFilter = BlurMaskFilter(4f, BlurMaskFilter.Blur.NORMAL)

        canvas.drawRoundRect(magnifierRect, cornerRadius, cornerRadius, paint)

        paint.style = Paint.Style.FILL
        // Shadow and blur are cleared so the fill mask and the bitmap are drawn sharp.
        paint.setShadowLayer(0f, 0f, 0f, Color.BLACK)
        paint.maskFilter = null
        paint.alpha = 255
        paint.maskFilter = null

        // With no source registered, the parent is added as a window source, and it stays in the
        // list for later frames.
        if (magnifyViews.isEmpty()) {
            (parent as? View)?.let { addMagnifyView(it, true) }
        }

        for ((view, isWindow) in magnifyViews) {
            var sourceBitmap: Bitmap? = null
            if (view is SurfaceView) {
                sourceBitmap = latestCopy(MagnifierCopyCallback.magnifierCopyListenerAlt) { bitmap, listener ->
                    PixelCopy.request(
                        view,
                        sourceRect,
                        bitmap,
                        listener,
                        handler
                    )
                }
            } else {
                if (isWindow) {
                    // The view's context must be an Activity, or the cast throws.
                    val window = (view.context as Activity).window
                    sourceBitmap = latestCopy(MagnifierCopyCallback.magnifierCopyListener) { bitmap, listener ->
                        PixelCopy.request(
                            window,
                            sourceRect,
                            bitmap,
                            listener,
                            handler
                        )
                    }
                } else {
                    // A plain View is drawn in full into a view-sized bitmap and then cropped to
                    // sourceRect. That crop makes a new bitmap each frame, and createBitmap throws
                    // if sourceRect reaches outside the view-sized bitmap.
                    var bitmap = viewBitmap
                    if (bitmap != null) {
                        bitmap.eraseColor(Color.TRANSPARENT)
                    } else {
                        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                        viewBitmap = bitmap
                    }

                    val canvas = offscreenCanvas ?: Canvas().also { offscreenCanvas = it }
                    canvas.setBitmap(bitmap)
                    view.draw(canvas)
                    // Detaching the bitmap means the reused canvas holds no reference to a bitmap
                    // that onMeasure or onVisibilityChanged may recycle.
                    canvas.setBitmap(null)
                    sourceBitmap =
                        Bitmap.createBitmap(bitmap, sourceRect.left, sourceRect.top, sourceRect.width(), sourceRect.height())
                }
            }
            if (sourceBitmap != null && !sourceBitmap.isRecycled) {
                // The layer confines compositing to the lens. The filled round rect acts as a
                // mask, and SRC_IN keeps bitmap pixels only inside it, which gives the rounded
                // corners.
                val layerId = canvas.saveLayer(magnifierRect, paint)

                canvas.drawRoundRect(magnifierRect, cornerRadius, cornerRadius, paint)
                paint.color = Color.BLACK
                paint.xfermode = xfermode
                // The whole copy is stretched from targetRect into borderRect, and this stretch is
                // where the zoom happens.
                canvas.drawBitmap(
                    sourceBitmap,
                    targetRect,
                    borderRect,
                    paint
                )
                // Reset so that later draws with the shared paint blend normally.
                paint.xfermode = null
                canvas.restoreToCount(layerId)
            }

        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Only the view-sized bitmap depends on the measured size. A size change drops it, and the
        // next draw creates one at the new size.
        val bitmap = viewBitmap ?: return
        if (measuredWidth != bitmap.width || measuredHeight != (viewBitmap?.height ?: bitmap.height)) {
            viewBitmap?.recycle()
            viewBitmap = null
        }
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        // All bitmaps are freed while hidden and created again on the next draw, which starts a
        // new copy, so a stale copy from before is never shown.
        if (visibility != View.VISIBLE) {
            copyBitmap?.recycle()
            copyBitmap = null
            shownBitmap?.recycle()
            shownBitmap = null
            copyStale = true
            viewBitmap?.recycle()
            viewBitmap = null
        }
    }

    fun removeAllMagnifyView() {
        magnifyViews.clear()
    }

    /**
     * Each call marks the copy stale, so the next draw starts a new PixelCopy once the running one
     * has ended; until then the lens shows the previous copy.
     */
    @UiThread
    fun update(x: Float, y: Float) {
        touchPoint.set(x, y)
        copyStale = true
        invalidate()
    }

    companion object {
        private const val DEFAULT_ZOOM_SCALE = 1.25f
    }
}
