package com.oplus.gallery.photo_page.ui.transition.adapter

import android.graphics.Rect
import android.graphics.drawable.Drawable
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photo_page.ui.transition.IPhotoTransitionThumbnailAdapter

/**
 * Adapter for thumbnail transition in the photo page.
 * This adapter calculates the clip rectangle for the thumbnail transition based on the size of the image.
 *
 * @see IPhotoTransitionThumbnailAdapter
 */
internal open class PhotoTransitionThumbnailAdapter : IPhotoTransitionThumbnailAdapter {

    /**
     * Calculates the center crop rectangle based on the given drawable size and display area size.
     *
     * @param content The drawable to be scaled and clipped.
     * @param width The width of the display area.
     * @param height The height of the display area.
     * @return A Rect representing the center crop rectangle.
     */
    fun getCenterCropRect(content: Drawable, width: Int, height: Int): Rect {
        // One test catches a zero or negative width or height.
        if (width * height <= 0) {
            GLog.d(DATA_LOG_TAG) { "[onGetDisplayContentRect] displayArea is empty" }
            // If display area is empty, return an empty Rect
            return Rect()
        }

        val drawableHeight = content.intrinsicHeight
        val drawableWidth = content.intrinsicWidth

        if (drawableWidth == 0 || drawableHeight == 0) {
            GLog.d(DATA_LOG_TAG) { "[onGetDisplayContentRect] drawableSize is zero" }
            // If drawable size is zero, return an empty Rect
            return Rect()
        }

        // Calculate the scale
        val imageIsWider = drawableWidth * height > width * drawableHeight
        // Aspect ratios are compared by cross-multiplying, which avoids division. Example: a
        // 4000x3000 drawable in a 1000x1000 view is wider, so scale is 3 and the result is
        // Rect(500, 0, 3500, 3000).
        val scale = if (imageIsWider) drawableHeight / height.toFloat() else drawableWidth / width.toFloat()

        // Calculate the cropped width and height.
        val croppedWidth = (scale * width).toInt()
        val croppedHeight = (scale * height).toInt()

        // Calculate the top and left of the cropped rectangle.
        val top: Int = (drawableHeight - croppedHeight) / 2
        val left: Int = (drawableWidth - croppedWidth) / 2
        return Rect(left, top, left + croppedWidth, top + croppedHeight)
    }

    override fun getThumbnailClipRect(
        content: Drawable,
        width: Int,
        height: Int,
        progress: Float
    ): Rect {
        // Progress is ignored, so the clip stays the same center crop for the whole transition.
        return getCenterCropRect(content, width, height)
    }

    companion object {
        private const val DATA_LOG_TAG = "PhotoDisplayContentAdapter"
    }
}
