/*
 * Draws the drawable so that the source rectangle is scaled onto the destination rectangle,
 * clipped to a rounded rect around the destination. Callers set the source, destination and corner
 * radii through setters; the bound setters request a redraw only when the value changes. onDraw
 * reads all of them on the next frame. If either rectangle has a non-positive side, boundsType
 * picks a fallback. SPECIAL draws the drawable straight into whichever rectangle has width.
 * DEFAULT stretches it over the whole view.
 */
package com.oplus.gallery.foundation.ui.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.util.AttributeSet
import android.view.ViewGroup
import androidx.annotation.UiThread
import androidx.appcompat.widget.AppCompatImageView
import com.oplus.gallery.foundation.util.ext.isInvalid

class ClipBoundTransitionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    /**
     * Destination in view coordinates, which the source region is scaled onto and clipped to.
     */
    private val displayBounds = Rect()
    /**
     * Source rectangle, set by setSourceBound: the region of the drawable's drawn content that is
     * mapped onto displayBounds.
     */
    private val endBounds = Rect()
    /**
     * Reused on every draw; it is rewound instead of being allocated again.
     */
    private val clipPath = Path()

    /**
     * Assigning this directly skips the invalidate that setBoundsType performs.
     */
    internal var boundsType = BoundsType.DEFAULT

    /**
     * Corner radii of the clip path. The setters reject NaN and infinite values.
     */
    private var endCornerRadiusX = 0f

    private var endCornerRadiusY = 0f

    init {
        // This paint is configured but never used for drawing.
        Paint().apply {
            isAntiAlias = true
            isFilterBitmap = true
        }
    }

    @UiThread
    fun setDestinationBound(dest: Rect) {
        // Equal bounds return early so no redraw is requested.
        if (displayBounds == dest) {
            return
        }
        displayBounds.set(dest)
        invalidate()
    }

    /**
     * Every call forces MATCH_PARENT for width and height on the returned params, creating new
     * params if none are set.
     */
    public override fun getLayoutParams(): ViewGroup.LayoutParams {
        return (super.getLayoutParams() ?: ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )).apply {
            width = ViewGroup.LayoutParams.MATCH_PARENT
            height = ViewGroup.LayoutParams.MATCH_PARENT
        }
    }

    /**
     * Copies into the caller's Rect, so the internal one is never handed out.
     */
    fun getDestinationBound(rect: Rect) {
        rect.set(displayBounds)
    }

    fun setBoundsType(boundsType: BoundsType) {
        this.boundsType = boundsType
        invalidate()
    }

    /**
     * super.onDraw is not called; all drawing of the drawable happens here.
     */
    @SuppressLint("MissingSuperCall")
    public override fun onDraw(canvas: Canvas) {
        val drawable = drawable ?: return
        if (drawable.isInvalid()) {
            return
        }
        val targetWidth = displayBounds.width()
        val targetHeight = displayBounds.height()
        val endClipWidth = endBounds.width()
        val endClipHeight = endBounds.height()
        if (targetWidth <= 0 || targetHeight <= 0 ||
            endClipWidth <= 0 || endClipHeight <= 0
        ) {
            when (boundsType) {
                BoundsType.SPECIAL -> {
                    // If displayBounds or endBounds not set, draw drawable in displayBounds or endBounds directly.
                    when {
                        // SPECIAL prefers displayBounds, then endBounds, and draws nothing if
                        // neither has width. This replaces the drawable's own bounds.
                        targetWidth > 0 -> drawable.bounds = displayBounds
                        endClipWidth > 0 -> drawable.bounds = endBounds
                        else -> return
                    }
                    drawable.draw(canvas)
                }

                BoundsType.DEFAULT -> {
                    // Only draw here when the view size is not zero, to avoid dividing by zero.
                    if (width != 0 && height != 0) {
                        canvas.save()
                        // Scales intrinsic size to view size. Because intrinsicWidth * sx equals
                        // width, the translation comes out near zero. If the view width or height
                        // is zero, execution falls through to the mapped draw below.
                        val sx: Float = width.toFloat() / drawable.intrinsicWidth
                        val sy: Float = height.toFloat() / drawable.intrinsicHeight
                        val transX = width - drawable.intrinsicWidth * sx
                        val transY = height - drawable.intrinsicHeight * sy
                        canvas.translate(transX.toFloat(), transY.toFloat())
                        canvas.scale(sx.toFloat(), sy.toFloat())
                        drawable.draw(canvas)
                        canvas.restore()
                        return
                    }
                }
            }
        }
        // Draw drawable mapped from endBounds into displayBounds and clip path by displayBounds.
        if (drawable.intrinsicWidth * drawable.intrinsicHeight <= 0) {
            // intrinsicWidth/intrinsicHeight == 0 means no bitmap need to be draw.
            drawable.bounds = displayBounds
        }

        // Clip canvas with rounded path by displayBounds.
        clipPath.rewind()
        clipPath.addRoundRect(
            displayBounds.left.toFloat(),
            displayBounds.top.toFloat(),
            displayBounds.right.toFloat(),
            displayBounds.bottom.toFloat(),
            endCornerRadiusX,
            endCornerRadiusY,
            Path.Direction.CCW
        )
        // The clip is applied before save(), so restore() undoes only the translate and scale, and
        // the clip remains.
        canvas.clipPath(clipPath)
        canvas.save()
        // Example: endBounds (0, 0, 100, 200) and displayBounds (50, 50, 250, 450) give scales of
        // 2 and 2 and a translation of (50, 50). The source corners then land on the destination
        // corners.
        val scaleX = targetWidth.toFloat() / endClipWidth
        val scaleY = targetHeight.toFloat() / endClipHeight
        canvas.translate(
            displayBounds.left - endBounds.left * scaleX,
            displayBounds.top - endBounds.top * scaleY
        )
        canvas.scale(scaleX, scaleY)
        drawable.draw(canvas)
        canvas.restore()
    }

    @UiThread
    fun setSourceBound(source: Rect) {
        // An unchanged source returns early, as in setDestinationBound.
        if (endBounds == source) {
            return
        }
        endBounds.set(source)
        invalidate()
    }

    fun getSourceBound(rect: Rect) {
        rect.set(endBounds)
    }

    fun getDestinationCornerRadiusX(): Float = endCornerRadiusX

    fun getDestinationCornerRadiusY(): Float = endCornerRadiusY

    @UiThread
    fun setDestinationCornerRadiusX(radius: Float) {
        // NaN or infinite radii are ignored and the previous radius is kept.
        if (radius.isInfinite() || radius.isNaN()) {
            return
        }
        endCornerRadiusX = radius
        invalidate()
    }

    @UiThread
    fun setDestinationCornerRadiusY(radius: Float) {
        if (radius.isInfinite() || radius.isNaN()) {
            return
        }
        endCornerRadiusY = radius
        invalidate()
    }

    enum class BoundsType {
        DEFAULT, SPECIAL
    }
}
