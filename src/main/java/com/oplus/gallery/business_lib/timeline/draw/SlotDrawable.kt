/*
 * Paints a bitmap, optionally combined with a mask bitmap, inside a rounded rectangle that fills
 * the current bounds. All image content lives in the paint's shader. updateShader rebuilds it
 * whenever the bounds, the mask or the rotation changes, and draw only fills the rounded path with
 * that shader.
 */
package com.oplus.gallery.business_lib.timeline.draw

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.BlendMode
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.ComposeShader
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.Shader
import android.graphics.drawable.Drawable
import com.oplus.gallery.foundation.ui.applyBitmapShaderCenterCrop
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.ext.toShader
import com.oplus.gallery.standard_lib.graphics.RoundRectUtil

class SlotDrawable(
    val bitmap: Bitmap?
) : Drawable() {

    /**
     * The radius only shapes the path built in draw, so a change redraws without rebuilding the
     * shader.
     */
    var radius: Float = 0f
        set(value) {
            if (field != value) {
                field = value
                invalidateSelf()
            }
        }

    var maskBitmap: Bitmap? = null
        set(value) {
            if (field != value) {
                field = value
                updateShader()
            }
        }

    /**
     * Rotation feeds only the bitmap's center-crop matrix; the mask keeps its own orientation.
     */
    var rotation: Int = 0
        set(value) {
            if (field != value) {
                field = value
                updateShader()
                invalidateSelf()
            }
        }

    private val paint: Paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.DITHER_FLAG)

    init {
        paint.alpha = 255
        paint.shader = bitmap.toShader()
        // For a non-empty bitmap this moves the bounds off empty, which triggers onBoundsChange
        // and replaces the shader set above with a cropped one. For a null bitmap the bounds stay
        // empty.
        setBounds(0, 0, bitmap?.width ?: 0, bitmap?.height ?: 0)
    }

    override fun draw(canvas: Canvas) {
        // The shader is null when the bounds are empty or when neither the bitmap nor the mask
        // yields a shader, and then nothing is drawn.
        if (paint.shader != null) {
            // Failures while building or drawing the path are logged with the bitmap and kept from
            // propagating out of draw.
            runCatching {
                canvas.drawPath(RoundRectUtil.getPath(bounds, radius), paint)
            }.onFailure {
                GLog.e(
                    TAG,
                    StringBuilder("draw bitmap:").append(bitmap).append(" error:").toString(),
                    it
                )
            }
        }
    }

    override fun setAlpha(alpha: Int) {
        if (paint.alpha != alpha) {
            paint.alpha = alpha
        }
    }

    override fun getAlpha(): Int {
        return paint.alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
    }

    override fun onBoundsChange(bounds: Rect) {
        updateShader()
    }

    @Suppress("DEPRECATION")
    override fun getOpacity() = if (paint.alpha < 255) PixelFormat.TRANSLUCENT else PixelFormat.OPAQUE

    /**
     * Rebuilds the paint shader from the bitmap and the optional mask for the current bounds.
     */
    fun updateShader() {
        // This guard also keeps the mask matrix below from dividing by a zero bounds height.
        if (bounds.width() <= 0 || bounds.height() <= 0) {
            paint.shader = null
            return
        }

        val bitmap = this.bitmap
        val bitmapShader = bitmap?.toShader()
        if (bitmap != null && bitmapShader != null) {
            bitmapShader.setLocalMatrix(
                Matrix().applyBitmapShaderCenterCrop(
                    bitmap.width,
                    bitmap.height,
                    bounds.width(),
                    bounds.height(),
                    rotation
                )
            )
        }

        val maskBitmap = this.maskBitmap
        val maskShader = maskBitmap?.let {
            // The mask's source width is scaled so it shares the bounds' aspect ratio at the
            // mask's own height. For example, a 100px-tall mask on 300x150 bounds becomes 200
            // (integer division). REPEAT tiles it horizontally and CLAMP stretches its edge rows
            // vertically.
            BitmapShader(it, Shader.TileMode.REPEAT, Shader.TileMode.CLAMP).apply {
                setLocalMatrix(
                    Matrix().applyBitmapShaderCenterCrop(
                        (it.height * bounds.width()) / bounds.height(), it.height, bounds.width(), bounds.height()
                    )
                )
            }
        }

        val shader = when {
            bitmapShader != null && maskShader != null -> {
                // The mask is the source composed over the bitmap, so the mask's opaque pixels
                // cover the image.
                ComposeShader(bitmapShader, maskShader, BlendMode.SRC_OVER)
            }

            bitmapShader != null -> {
                bitmapShader
            }

            maskShader != null -> {
                maskShader
            }

            else -> {
                null
            }
        }
        paint.shader = shader
    }

    companion object {
        private const val TAG = "SlotDrawable"
    }
}
