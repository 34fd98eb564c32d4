package com.oplus.gallery.foundation.ui.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.ViewGroup
import androidx.annotation.UiThread
import androidx.appcompat.widget.AppCompatImageView

/**
 * A widget used for page transition.
 */
class PageTransitionPhotoView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    /**
     * [sourceDrawable] as the original photo image of the transition source.
     */
    var sourceDrawable: BitmapDrawable? = null
        private set

    /**
     * [destDisplayBound] as the drawing bounds of the transition source and destination.
     */
    private val destDisplayBound: Rect = Rect()

    /**
     * [destCropBound] as the bounds of the destination drawable to be cropped.
     */
    private val destCropBound: Rect = Rect()

    /**
     * [sourceCropBound] as the bounds of the src bitmap to be fullscreen cropped.
     */
    private val sourceCropBound: Rect = Rect()

    /**
     * Forces the layout params to match parent in both dimensions.
     */
    override fun getLayoutParams(): ViewGroup.LayoutParams {
        // Every read overwrites the params object in place with MATCH_PARENT, whatever was set in
        // XML or code.
        return (super.getLayoutParams() ?: ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )).apply {
            height = ViewGroup.LayoutParams.MATCH_PARENT
            width = ViewGroup.LayoutParams.MATCH_PARENT
        }
    }

    /**
     * Draw the [PageTransitionPhotoView] with [sourceCropBound] and [destCropBound].
     */
    override fun onDraw(canvas: Canvas) {
        // The source is drawn first and the destination on top. Both map into the same display
        // bound, so alpha changes cross-fade them.
        drawCroppedDrawable(canvas, sourceCropBound, destDisplayBound, sourceDrawable)
        drawCroppedDrawable(canvas, destCropBound, destDisplayBound, drawable)
    }

    /**
     * Sets the destination crop bound is used for crop the destination drawable for render.
     */
    @UiThread
    fun setDestinationCropBound(destCropRect: Rect) {
        // Identical rects skip the invalidate. The rect is copied, so callers may reuse their
        // instance.
        if (destCropBound == destCropRect) {
            return
        }
        this.destCropBound.set(destCropRect)
        this.invalidate()
    }

    /**
     * Sets the destination display bound.
     */
    @UiThread
    fun setDestinationDisplayBound(dest: Rect) {
        if (destDisplayBound == dest) {
            return
        }
        this.destDisplayBound.set(dest)
        this.invalidate()
    }

    /**
     * Sets the destination drawable alpha.
     */
    fun setDestinationDrawableAlpha(alpha: Int) {
        // imageAlpha applies only to the ImageView drawable, which is the destination.
        imageAlpha = alpha
    }

    /**
     * Sets the source crop bound is used for crop the source drawable for render.
     */
    @UiThread
    fun setSourceCropBound(sourceCropRect: Rect) {
        if (sourceCropBound == sourceCropRect) {
            return
        }
        this.sourceCropBound.set(sourceCropRect)
        this.invalidate()
    }

    /**
     * Sets the source drawable alpha.
     */
    fun setSourceDrawableAlpha(alpha: Int) {
        // Alpha is set on the current source drawable. With no source this only invalidates.
        sourceDrawable?.alpha = alpha
        this.invalidate()
    }

    /**
     * Sets the source bitmap is used for crop the source.
     */
    fun setSourceImageBitmap(bitmap: Bitmap?) {
        // Passing null clears the source, which is then skipped when drawing.
        if (bitmap == null) {
            this.sourceDrawable = null
            this.invalidate()
            return
        }
        val sourceDrawable = BitmapDrawable(resources, bitmap).apply {
            // Bounds match the drawable's intrinsic size, so the source crop rect is expressed in
            // those coordinates.
            setBounds(Rect(0, 0, intrinsicWidth, intrinsicHeight))
        }
        this.sourceDrawable = sourceDrawable
        this.invalidate()
    }

    /**
     * Draw the [srcRect] of the [drawable] into the [dstRect] on the canvas.
     */
    private fun drawCroppedDrawable(
        canvas: Canvas,
        srcRect: Rect,
        dstRect: Rect,
        drawable: Drawable?,
    ) {
        drawable ?: return

        val srcWidth = srcRect.width()
        val srcHeight = srcRect.height()
        val dstWidth = dstRect.width()
        val dstHeight = dstRect.height()
        // An empty or inverted source or destination rect draws nothing.
        if (srcWidth <= 0 || srcHeight <= 0 || dstWidth <= 0 || dstHeight <= 0) {
            return
        }

        // A drawable without an intrinsic size is stretched to the destination rect before
        // scaling.
        if (drawable.intrinsicWidth <= 0 || drawable.intrinsicHeight <= 0) {
            drawable.setBounds(dstRect)
        }

        // The clip is applied after save(), so restore() removes it for the rest of onDraw.
        canvas.save()
        canvas.clipRect(dstRect)
        // These map srcRect onto dstRect. For src (100, 50, 300, 250) and dst (0, 0, 400, 400),
        // the scale is 2 and the translation is (-200, -100), so the source's top-left lands on
        // (0, 0).
        val xScale = dstWidth.toFloat() / srcWidth
        val yScale = dstHeight.toFloat() / srcHeight
        canvas.translate(
            dstRect.left - srcRect.left * xScale,
            dstRect.top - srcRect.top * yScale
        )
        canvas.scale(xScale, yScale)
        drawable.draw(canvas)
        canvas.restore()
    }
}
