package com.oplus.gallery.pictureeditorpage.gl.widget

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import android.media.FaceDetector
import android.view.MotionEvent
import com.oplus.gallery.foundation.opengl.renderer.GLCanvas
import com.oplus.gallery.foundation.opengl.renderer.GLPaint
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photoeditor.gl.widget.GLView
import com.oplus.gallery.pictureeditorpage.PictureContext
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * The crop page's GL view: the image fitted into the view, and over it the highlight rectangle that the user moves
 * (drag inside) and resizes (drag an edge or corner). The highlight is kept in the coordinates of the image as shown,
 * i.e. after the model's rotation ([imageWidth] x [imageHeight]); [finalRect] is what is to be cropped.
 */
class CropView(pictureContext: PictureContext) : GLView() {

    private val density = pictureContext.getAndroidContext().resources.displayMetrics.density
    private val imageView = TileImageView().also { addComponent(it) }
    private val highlightPaint = GLPaint().apply {
        color = HIGHLIGHT_COLOR
        lineWidth = HIGHLIGHT_LINE_WIDTH_DP * density
    }

    /**
     * The highlight in image coordinates; empty until the image is known.
     */
    private val highlight = RectF()

    /**
     * Width / height the highlight keeps, or 0 for a free one.
     */
    private var aspectRatio = 0f
    private var modelRotation = 0
    private var dragMode = DRAG_NONE
    private var lastX = 0f
    private var lastY = 0f

    /**
     * Size of the shown (rotated) image.
     */
    var imageWidth: Int = 0
        private set
    var imageHeight: Int = 0
        private set

    /**
     * The crop, in the shown image's pixels.
     */
    val finalRect: RectF
        get() = RectF(highlight)

    fun setDataModel(model: TileImageView.Model, rotation: Int) {
        val isQuarterTurn = (rotation / QUARTER_TURN) % 2 != 0
        val newWidth = if (isQuarterTurn) model.imageHeight else model.imageWidth
        val newHeight = if (isQuarterTurn) model.imageWidth else model.imageHeight
        // A model of another size (the full image replacing its thumbnail) keeps the highlight where it was.
        if (imageWidth > 0 && imageHeight > 0 && !highlight.isEmpty && (newWidth != imageWidth || newHeight != imageHeight)) {
            val scaleX = newWidth.toFloat() / imageWidth
            val scaleY = newHeight.toFloat() / imageHeight
            highlight.set(highlight.left * scaleX, highlight.top * scaleY, highlight.right * scaleX, highlight.bottom * scaleY)
        }
        imageWidth = newWidth
        imageHeight = newHeight
        imageView.setModel(model, rotation)
        modelRotation = rotation
        updateImageBounds()
        invalidate()
    }

    fun setAspectRatio(ratio: Float) {
        aspectRatio = ratio
        if (!highlight.isEmpty) {
            initializeHighlightRectangle()
        }
    }

    /**
     * Starts with a centred highlight over most of the image, of the fixed aspect ratio when there is one.
     */
    fun initializeHighlightRectangle() {
        if (imageWidth <= 0 || imageHeight <= 0) {
            return
        }
        setHighlightAround(imageWidth / 2f, imageHeight / 2f, imageWidth * INITIAL_SIZE_RATE, imageHeight * INITIAL_SIZE_RATE)
    }

    /**
     * Looks for faces in [bitmap] (the model's screen nail, in the image's stored orientation) and starts the highlight
     * around the largest one; without a face the highlight starts centred.
     */
    fun detectFaces(bitmap: Bitmap?) {
        val face = bitmap?.takeUnless { it.isRecycled }?.let { findLargestFace(it) }
        if (face == null) {
            initializeHighlightRectangle()
            return
        }
        val (center, size) = face
        // Stored orientation -> shown orientation, both as fractions of the image.
        val u = center.x / bitmap.width
        val v = center.y / bitmap.height
        val (x, y) = when (((modelRotation % FULL_TURN) + FULL_TURN) % FULL_TURN) {
            QUARTER_TURN -> (1 - v) to u
            HALF_TURN -> (1 - u) to (1 - v)
            THREE_QUARTER_TURN -> v to (1 - u)
            else -> u to v
        }
        val scale = max(imageWidth, imageHeight).toFloat() / max(bitmap.width, bitmap.height)
        setHighlightAround(x * imageWidth, y * imageHeight, size * scale, size * scale)
    }

    fun resume() {
        imageView.notifyModelInvalidated()
        invalidate()
    }

    fun pause() {
        imageView.freeTextures()
    }

    override fun onLayout(changeSize: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        imageView.layout(0, 0, right - left, bottom - top)
        updateImageBounds()
    }

    override fun render(canvas: GLCanvas) {
        super.render(canvas)
        if (highlight.isEmpty) {
            return
        }
        val bounds = imageView.imageBounds
        val shown = toView(highlight)
        // The image outside the highlight is dimmed, the highlight is outlined.
        canvas.fillRect(bounds.left, bounds.top, bounds.width(), shown.top - bounds.top, DIM_COLOR)
        canvas.fillRect(bounds.left, shown.bottom, bounds.width(), bounds.bottom - shown.bottom, DIM_COLOR)
        canvas.fillRect(bounds.left, shown.top, shown.left - bounds.left, shown.height(), DIM_COLOR)
        canvas.fillRect(shown.right, shown.top, bounds.right - shown.right, shown.height(), DIM_COLOR)
        canvas.drawRect(shown.left, shown.top, shown.right, shown.bottom, highlightPaint)
    }

    override fun onTouch(event: MotionEvent): Boolean {
        if (highlight.isEmpty) {
            return false
        }
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                dragMode = hitTest(event.x, event.y)
                lastX = event.x
                lastY = event.y
                return dragMode != DRAG_NONE
            }
            MotionEvent.ACTION_MOVE -> {
                if (dragMode == DRAG_NONE) {
                    return false
                }
                val scale = viewScale()
                drag((event.x - lastX) / scale, (event.y - lastY) / scale)
                lastX = event.x
                lastY = event.y
                invalidate()
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> dragMode = DRAG_NONE
        }
        return true
    }

    private fun hitTest(x: Float, y: Float): Int {
        val shown = toView(highlight)
        val slop = TOUCH_SLOP_DP * density
        if (x < shown.left - slop || x > shown.right + slop || y < shown.top - slop || y > shown.bottom + slop) {
            return DRAG_NONE
        }
        var mode = DRAG_NONE
        if (abs(x - shown.left) <= slop) mode = mode or DRAG_LEFT
        if (abs(x - shown.right) <= slop) mode = mode or DRAG_RIGHT
        if (abs(y - shown.top) <= slop) mode = mode or DRAG_TOP
        if (abs(y - shown.bottom) <= slop) mode = mode or DRAG_BOTTOM
        return if (mode == DRAG_NONE) DRAG_MOVE else mode
    }

    private fun drag(dx: Float, dy: Float) {
        if (dragMode == DRAG_MOVE) {
            val moveX = dx.coerceIn(-highlight.left, imageWidth - highlight.right)
            val moveY = dy.coerceIn(-highlight.top, imageHeight - highlight.bottom)
            highlight.offset(moveX, moveY)
            return
        }
        val minSize = max(1f, MIN_SIZE_DP * density / viewScale())
        val rect = RectF(highlight)
        if (dragMode and DRAG_LEFT != 0) rect.left = (rect.left + dx).coerceIn(0f, rect.right - minSize)
        if (dragMode and DRAG_RIGHT != 0) rect.right = (rect.right + dx).coerceIn(rect.left + minSize, imageWidth.toFloat())
        if (dragMode and DRAG_TOP != 0) rect.top = (rect.top + dy).coerceIn(0f, rect.bottom - minSize)
        if (dragMode and DRAG_BOTTOM != 0) rect.bottom = (rect.bottom + dy).coerceIn(rect.top + minSize, imageHeight.toFloat())
        if (aspectRatio > 0f) {
            // The edge that was dragged decides; the other side follows, anchored on the opposite edge.
            val movesWidth = dragMode and (DRAG_LEFT or DRAG_RIGHT) != 0
            if (movesWidth) {
                val height = min(rect.width() / aspectRatio, if (dragMode and DRAG_TOP != 0) rect.bottom else imageHeight - rect.top)
                val width = height * aspectRatio
                if (dragMode and DRAG_LEFT != 0) rect.left = rect.right - width else rect.right = rect.left + width
                if (dragMode and DRAG_TOP != 0) rect.top = rect.bottom - height else rect.bottom = rect.top + height
            } else {
                val width = min(rect.height() * aspectRatio, imageWidth - rect.left)
                val height = width / aspectRatio
                rect.right = rect.left + width
                if (dragMode and DRAG_TOP != 0) rect.top = rect.bottom - height else rect.bottom = rect.top + height
            }
        }
        highlight.set(rect)
    }

    /**
     * Centres a highlight of at most [width] x [height] (narrowed to the aspect ratio) on the point, inside the image.
     */
    private fun setHighlightAround(centerX: Float, centerY: Float, width: Float, height: Float) {
        var w = min(width, imageWidth.toFloat())
        var h = min(height, imageHeight.toFloat())
        if (aspectRatio > 0f) {
            if (w / h > aspectRatio) w = h * aspectRatio else h = w / aspectRatio
        }
        val left = (centerX - w / 2).coerceIn(0f, imageWidth - w)
        val top = (centerY - h / 2).coerceIn(0f, imageHeight - h)
        highlight.set(left, top, left + w, top + h)
        invalidate()
    }

    private fun findLargestFace(bitmap: Bitmap): Pair<PointF, Float>? {
        // The detector takes an RGB_565 bitmap of even width; a small copy is enough to find faces.
        val scale = min(1f, FACE_DETECT_SIZE.toFloat() / max(bitmap.width, bitmap.height))
        val width = max(2, (bitmap.width * scale).roundToInt()) and 1.inv()
        val height = max(1, (bitmap.height * scale).roundToInt())
        val copy = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
        return try {
            Canvas(copy).drawBitmap(bitmap, null, Rect(0, 0, width, height), Paint(Paint.FILTER_BITMAP_FLAG))
            val faces = arrayOfNulls<FaceDetector.Face>(MAX_FACES)
            val count = FaceDetector(width, height, MAX_FACES).findFaces(copy, faces)
            faces.take(count).filterNotNull().maxByOrNull { it.eyesDistance() }?.let { face ->
                val mid = PointF()
                face.getMidPoint(mid)
                // Back to the given bitmap's pixels; the head spans about four eye distances.
                val toBitmap = bitmap.width.toFloat() / width
                PointF(mid.x * toBitmap, mid.y * bitmap.height / height) to face.eyesDistance() * toBitmap * FACE_SIZE_IN_EYE_DISTANCES
            }
        } catch (e: IllegalArgumentException) {
            GLog.w(TAG, "findLargestFace, detector failed: ${e.message}")
            null
        } finally {
            copy.recycle()
        }
    }

    private fun updateImageBounds() {
        val viewWidth = getWidth()
        val viewHeight = getHeight()
        val bounds = imageView.imageBounds
        if (imageWidth <= 0 || imageHeight <= 0 || viewWidth <= 0 || viewHeight <= 0) {
            bounds.setEmpty()
            return
        }
        val margin = IMAGE_MARGIN_DP * density
        val scale = min((viewWidth - 2 * margin) / imageWidth, (viewHeight - 2 * margin) / imageHeight)
        val width = imageWidth * scale
        val height = imageHeight * scale
        bounds.set((viewWidth - width) / 2, (viewHeight - height) / 2, (viewWidth + width) / 2, (viewHeight + height) / 2)
    }

    private fun viewScale(): Float = if (imageWidth > 0) imageView.imageBounds.width() / imageWidth else 1f

    private fun toView(rect: RectF): RectF {
        val bounds = imageView.imageBounds
        val scale = viewScale()
        return RectF(
            bounds.left + rect.left * scale, bounds.top + rect.top * scale,
            bounds.left + rect.right * scale, bounds.top + rect.bottom * scale
        )
    }

    companion object {
        private const val TAG = "CropView"
        private const val QUARTER_TURN = 90
        private const val HALF_TURN = 180
        private const val THREE_QUARTER_TURN = 270
        private const val FULL_TURN = 360
        private const val INITIAL_SIZE_RATE = 0.8f
        private const val FACE_DETECT_SIZE = 512
        private const val MAX_FACES = 3
        private const val FACE_SIZE_IN_EYE_DISTANCES = 4f
        private const val TOUCH_SLOP_DP = 24f
        private const val MIN_SIZE_DP = 48f
        private const val IMAGE_MARGIN_DP = 16f
        private const val HIGHLIGHT_LINE_WIDTH_DP = 2f
        private const val HIGHLIGHT_COLOR = -0x1
        private const val DIM_COLOR = -0x67000000
        private const val DRAG_NONE = 0
        private const val DRAG_LEFT = 1
        private const val DRAG_RIGHT = 2
        private const val DRAG_TOP = 4
        private const val DRAG_BOTTOM = 8
        private const val DRAG_MOVE = 16
    }
}
