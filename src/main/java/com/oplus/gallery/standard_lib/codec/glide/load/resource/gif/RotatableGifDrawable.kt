/*
 * Draws GIF frames turned by a right angle, scaled to fill the drawable's bounds and centred, so
 * that the overflow is cropped. Each draw takes the loader's current frame and asks
 * calculateTransformForRotation for a scale, an angle and an offset. It builds a matrix that
 * scales, then rotates, then translates, and uses it as the local matrix of a clamped BitmapShader
 * that fills the bounds rectangle. The intrinsic size swaps width and height at 90 and 270
 * degrees, and setBounds keeps the cached rectangle in step.
 */
package com.oplus.gallery.standard_lib.codec.glide.load.resource.gif

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.util.Size
import com.bumptech.glide.gifdecoder.GifDecoder
import com.oplus.gallery.standard_lib.codec.glide.load.engine.bitmap_recycle.BitmapPool
import kotlin.math.max

class RotatableGifDrawable(
    context: Context,
    gifDecoder: GifDecoder,
    bitmapPool: BitmapPool,
    targetWidth: Int,
    targetHeight: Int,
    rotation: Int,
    firstFrame: Bitmap
) : GifDrawable(
    context, gifDecoder, bitmapPool, targetWidth, targetHeight, firstFrame
) {

    /**
     * The rotation degrees of the frame
     */
    var rotation: Int = rotation
        set(value) {
            if (field == value) {
                return
            }
            field = value
            invalidateSelf()
        }

    /**
     * The size of the frame
     */
    private val frameSize = lazy {
        // Read once on first access, so the size of the loader's first reported frame is used for
        // every later intrinsic-size query.
        with(getConstantState() as GifDrawable.GifState) {
            Size(frameLoader.width, frameLoader.height)
        }
    }

    private val paint = Paint(Paint.FILTER_BITMAP_FLAG).apply {
        isAntiAlias = true
    }

    /**
     * The target bounds to draw to
     */
    private val boundsRect = lazy {
        // Built from the bounds at first use, then updated in place by setBounds instead of being
        // reallocated on each draw.
        RectF(bounds)
    }

    /**
     * Data class for transformation results
     */
    private data class TransformData(
        val rotation: Float = 0f,
        val scale: Float = 1f,
        val translateX: Float = 0f,
        val translateY: Float = 0f
    )

    override fun draw(canvas: Canvas) {
        if (isRecycled) {
            return
        }
        with(getConstantState() as GifDrawable.GifState) {
            // Before the loader has produced a frame, the first frame is drawn.
            val currentFrame: Bitmap = frameLoader.current?.resource ?: frameLoader.firstFrame
            with(rotation) {
                val rotated = isRotated()
                val targetSize = Size(currentFrame.width, currentFrame.height)
                val transform = calculateTransformForRotation(targetSize, rotated)

                // Apply the transform and draw the frame
                Matrix().apply {
                    // The order matters: scaling and rotating both act about the origin, which
                    // moves a turned image into negative coordinates, and the final translation
                    // brings it back over the bounds.
                    reset()
                    setScale(transform.scale, transform.scale)
                    postRotate(transform.rotation)
                    postTranslate(transform.translateX, transform.translateY)
                }.let {
                    BitmapShader(
                        currentFrame, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP
                    ).apply {
                        setLocalMatrix(it)
                    }
                }.let {
                    paint.shader = it
                }
                // The shader fills the whole bounds rectangle, and whatever the scaled frame does
                // not cover shows the clamped edge pixels.
                canvas.drawRect(boundsRect.value, paint)
            }
        }
    }

    // True for 90 and 270 degrees, where width and height of the frame swap
    private fun Int.isRotated() = (this + 90).mod(180) == 0

    /**
     * Calculate the transform matrix values for rotation
     *
     * @param frameSize the size of the frame
     * @param rotated whether the frame is rotated by 90 or 270 degrees
     * */
    private fun Int.calculateTransformForRotation(
        frameSize: Size, rotated: Boolean
    ): TransformData {
        // An empty frame gets the identity transform, with no scaling, no rotation and no bounds
        // offset.
        if (frameSize.width <= 0 || frameSize.height <= 0) {
            return TransformData()
        }
        val boundsWidth = bounds.width().toFloat()
        val boundsHeight = bounds.height().toFloat()
        val frameWidth = (if (rotated) frameSize.height else frameSize.width).toFloat()
        val frameHeight = (if (rotated) frameSize.width else frameSize.height).toFloat()

        // Work out the overall scale
        val scale = max(boundsWidth / frameWidth, boundsHeight / frameHeight)

        // Work out the centring offsets
        val translateX = when (this) {
            0 -> (boundsWidth - frameWidth * scale) / 2f
            // Rotating by 90 maps (x, y) to (-y, x), so the image lies left of the origin; in the
            // example the shift is (200 + 200) / 2 = 200 and the y shift is (200 - 400) / 2 =
            // -100, which centres the 400-pixel height.
            90 -> (boundsWidth + frameWidth * scale) / 2f
            180 -> (boundsWidth + frameWidth * scale) / 2f
            270 -> (boundsWidth - frameWidth * scale) / 2f
            else -> (boundsWidth - frameWidth * scale) / 2f
        }

        val translateY = when (this) {
            0 -> (boundsHeight - frameHeight * scale) / 2f
            90 -> (boundsHeight - frameHeight * scale) / 2f
            180 -> (boundsHeight + frameHeight * scale) / 2f
            270 -> (boundsHeight + frameHeight * scale) / 2f
            else -> (boundsHeight - frameHeight * scale) / 2f
        }

        // The bounds origin is added so that frames line up with bounds that do not start at zero.
        return TransformData(
            rotation = this.toFloat(),
            scale = scale,
            translateX = translateX + bounds.left,
            translateY = translateY + bounds.top
        )
    }

    override fun getIntrinsicHeight(): Int = with(frameSize) {
        with(rotation) {
            // The intrinsic size reports the frame as it appears on screen, with width and height
            // swapped at 90 and 270 degrees.
            if (isRotated()) value.width else value.height
        }
    }

    override fun getIntrinsicWidth(): Int = with(frameSize) {
        with(rotation) {
            if (isRotated()) value.height else value.width
        }
    }

    override fun setAlpha(alpha: Int) {
        if (alpha == paint.alpha) {
            return
        }
        paint.alpha = alpha
        invalidateSelf()
    }

    override fun setBounds(left: Int, top: Int, right: Int, bottom: Int) {
        // Super runs first so that bounds already holds the new edges when the cached rectangle
        // copies them.
        super.setBounds(left, top, right, bottom)
        boundsRect.value.set(bounds)
        invalidateSelf()
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        if (paint.colorFilter == colorFilter) {
            return
        }
        paint.colorFilter = colorFilter
        invalidateSelf()
    }
}
