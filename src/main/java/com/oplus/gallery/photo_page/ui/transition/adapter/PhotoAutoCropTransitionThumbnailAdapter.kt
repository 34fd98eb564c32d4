package com.oplus.gallery.photo_page.ui.transition.adapter

import android.graphics.Rect
import android.graphics.drawable.Drawable
import com.oplus.gallery.business_lib.autocrop.CropRect
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.math.MathUtil
import com.oplus.gallery.photo_page.ui.transition.IPhotoTransitionThumbnailAdapter

/**
 * Adapter class for auto-crop photo transitions.
 *
 * This class implements [IPhotoTransitionThumbnailAdapter] to provide functionality
 * for calculating the clip rectangle of an auto-cropped photo transition thumbnail
 * based on its size, cropping parameters, progress, and degrees.
 */
internal class PhotoAutoCropTransitionThumbnailAdapter : IPhotoTransitionThumbnailAdapter {

    /**
     * The start and end rects stay empty until updateParameters runs, so the clip rect is empty
     * before that.
     */
    private val startRect = Rect()
    private val endRect = Rect()
    /**
     * Scratch rect overwritten on every call. Results are returned as new Rect objects, so callers
     * never hold this one.
     */
    private val mixRect = Rect()

    /**
     * Calculates the clip rectangle for the given view size and progress.
     *
     * @param content The drawable object of the photo clip.
     * @param width The width of the view.
     * @param height The height of the view.
     * @param progress The progress of the transition.
     * @return The clip rectangle.
     */
    override fun getThumbnailClipRect(
        content: Drawable,
        width: Int,
        height: Int,
        progress: Float
    ): Rect {
        // Mix the start and end clip rectangles based on the progress value
        MathUtil.mix(startRect, endRect, progress, mixRect)

        // A non-empty mixRect guards the division by its height below, and height > 0 guards the
        // viewport division.
        return if (!mixRect.isEmpty && height > 0) {
            // Calculate the aspect ratio of the mixed clip rectangle
            val ratio = mixRect.width() / mixRect.height().toFloat()
            val viewport = width / height.toFloat()
            // Both branches trim mixRect, centred, to the view's aspect ratio, so the offsets are
            // zero or negative. Example: mixRect 400x200 in a 1000x1000 view gives scaleWidth 200
            // and xOffset -100, so the clip is 200x200.
            if (ratio > viewport) {
                // If the mixed clip rectangle is wider than the viewport
                val scaleWidth = (mixRect.height() * viewport).toInt()
                // Calculate the horizontal offset to fit the width of the viewport
                val xOffset = (scaleWidth - mixRect.width()) / 2
                // Create a new clip rectangle with the adjusted width
                Rect(
                    mixRect.left - xOffset,
                    mixRect.top, mixRect.right + xOffset,
                    mixRect.bottom,
                )
            } else {
                // If the mixed clip rectangle is taller than the viewport
                val scaleHeight = (mixRect.width() / viewport).toInt()
                // Calculate the vertical offset to fit the height of the viewport
                val yOffset = (scaleHeight - mixRect.height()) / 2
                // Create a new clip rectangle with the adjusted height
                Rect(
                    mixRect.left,
                    mixRect.top - yOffset,
                    mixRect.right,
                    mixRect.bottom + yOffset
                )
            }
        } else {
            // If the mixed clip rectangle is empty or the view height is not positive, return an empty rect
            Rect()
        }
    }

    /**
     * Updates the parameters for calculating the clip rectangle.
     *
     * @param drawable The drawable object of the photo clip.
     * @param rect The crop rectangle.
     * @param degrees The rotation degrees.
     */
    fun updateParameters(drawable: Drawable?, rect: CropRect?, degrees: Int) {
        // A null drawable yields 0x0 start and end rects, so every later clip rect is empty.
        val drawableWidth = drawable?.intrinsicWidth ?: 0
        val drawableHeight = drawable?.intrinsicHeight ?: 0
        // Set the default start rect to the full drawable size
        startRect.set(0, 0, drawableWidth, drawableHeight)
        // A non-null crop result replaces the full-size default. The end rect is always the full
        // drawable, so the transition widens from the crop to the whole image.
        rect?.getRect(drawableWidth, drawableHeight, degrees)?.let { startRect.set(it) }
        // Set the end rect to the full drawable size
        endRect.set(0, 0, drawableWidth, drawableHeight)
        GLog.d(
            DATA_LOG_TAG,
            "updateParameters. cropRect=$rect, degrees=$degrees, startRect=$startRect, endRect=$endRect"
        )
    }

    companion object {
        private const val DATA_LOG_TAG = "PhotoAutoCropTransitionThumbnailAdapter"
    }
}
