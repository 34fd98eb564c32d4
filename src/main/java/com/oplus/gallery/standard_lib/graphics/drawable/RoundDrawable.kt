/*
 * Draws an optional background and a content drawable into its bounds, then erases everything
 * outside an outline path and optionally strokes that outline. The outline and its inverse clear
 * path are rebuilt from onCreateLinePath whenever the bounds or radius change, and subclasses
 * override that hook for other shapes. Drawing uses an offscreen layer when clearing is needed, so
 * only this drawable's own pixels are erased. Alpha and color filter are forwarded to the content
 * drawable only, never to the background.
 */
package com.oplus.gallery.standard_lib.graphics.drawable

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable
import androidx.annotation.ColorInt
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.ext.DrawType
import com.oplus.gallery.foundation.util.ext.drawDrawable
import com.oplus.gallery.foundation.util.version.ApiLevelUtil
import com.oplus.gallery.standard_lib.graphics.RoundRectUtil

open class RoundDrawable(
    drawable: Drawable? = null,
    private val backgroundDrawable: Drawable? = null,
    val rotate: Float = 0f,
    radius: Float = 0f,
    strokeWidth: Float = 0f,
    @ColorInt color: Int = 0,
    drawType: DrawType = DrawType.CENTER_CROP
) : Drawable() {
    private val strokePaint = Paint().apply {
        this.isAntiAlias = true
        this.style = Paint.Style.STROKE
        this.strokeWidth = strokeWidth
        this.color = color
    }

    private val layerPaint = Paint()

    /**
     * CLEAR zeroes the destination pixels under the path whatever the color is.
     */
    private val clearPaint = Paint().apply {
        this.isAntiAlias = true
        this.style = Paint.Style.FILL
        this.color = Color.YELLOW
        this.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
    }

    private var linePath: Path = Path()

    /**
     * Non-null only when radius > 0; it then covers the area outside the outline, out to one pixel
     * past the bounds. Stays null until the first bounds change.
     */
    private var clipPath: Path? = null

    open var radius = radius
        set(value) {
            field = value
            updateLinePath()
            invalidateSelf()
        }

    var drawType = drawType
        set(value) {
            field = value
            invalidateSelf()
        }

    /**
     * A RoundDrawable is unwrapped to its inner content, dropping its background, radius and
     * stroke. Each RoundDrawable already stores unwrapped content, so one level of unwrapping is
     * enough.
     */
    var drawable: Drawable? = if (drawable is RoundDrawable) {
        drawable.drawable
    } else {
        drawable
    }
        set(value) {
            field = if (value is RoundDrawable) {
                value.drawable
            } else {
                value
            }
            invalidateSelf()
        }

    protected fun updateLinePath() {
        linePath = onCreateLinePath()
        // The rect is wound counter-clockwise. With the default winding fill it cancels a
        // clockwise outline, as CircleDrawable builds, leaving only the band between the outline
        // and the outset rect filled.
        clipPath = if (radius > 0f) {
            Path().apply {
                addPath(linePath)
                addRect(RectF(bounds).apply { inset(-1f, -1f) }, Path.Direction.CCW)
            }
        } else {
            null
        }
    }

    /**
     * Hook method. don't call this method directly.
     */
    open fun onCreateLinePath(): Path = if (radius > 0f) {
        RoundRectUtil.getPath(bounds, radius)
    } else {
        Path().apply {
            addRect(RectF(bounds), Path.Direction.CW)
        }
    }

    override fun draw(canvas: Canvas) {
        val clipPath = clipPath
        // A plain save suffices when nothing is cleared. Otherwise an offscreen layer keeps the
        // CLEAR pass from erasing what lies beneath on the canvas, and below Android R a layer is
        // always used.
        val count = if (ApiLevelUtil.isAtLeastAndroidR() && clipPath == null) {
            canvas.save()
        }else {
            canvas.saveLayer(RectF(bounds), layerPaint)
        }
        // Draw failures are logged so that clearing, stroke and restoreToCount still run and the
        // save count stays balanced.
        try {
            canvas.drawDrawable(
                backgroundDrawable,
                bounds.width().toFloat(),
                bounds.height().toFloat()
            )
            canvas.drawDrawable(
                drawable,
                bounds.width().toFloat(),
                bounds.height().toFloat(),
                rotation = rotate,
                drawType = drawType
            )
        } catch (e : Throwable) {
            GLog.e(TAG, 3, "Failed to draw drawable , error:", e)
        }
        clipPath?.let {
            canvas.drawPath(it, clearPaint)
        }
        // The stroke is drawn after clearing, so the outline stays visible over the cut edge.
        if (strokePaint.strokeWidth > 0f) {
            canvas.drawPath(linePath, strokePaint)
        }
        canvas.restoreToCount(count)
    }

    override fun setAlpha(alpha: Int) {
        drawable?.alpha = alpha
    }

    override fun setColorFilter(filter: ColorFilter?) {
        drawable?.colorFilter = filter
    }

    /**
     * Rounded corners make it translucent. Otherwise it reports the content's opacity, or
     * translucent when there is no content.
     */
    override fun getOpacity(): Int = if (radius > 0f) PixelFormat.TRANSLUCENT else drawable?.opacity ?: PixelFormat.TRANSLUCENT

    override fun onBoundsChange(bounds: Rect) {
        super.onBoundsChange(bounds)
        updateLinePath()
    }

    override fun getColorFilter(): ColorFilter? = drawable?.colorFilter

    /**
     * Reports full opacity when there is no content.
     */
    override fun getAlpha(): Int = drawable?.alpha ?: 0xFF

    companion object {
        private const val TAG = "RoundDrawable"
    }
}
