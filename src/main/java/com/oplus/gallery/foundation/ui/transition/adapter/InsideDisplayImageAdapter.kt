/*
 * Fits an image inside a container rectangle and keeps its aspect ratio. The image fills the
 * container along one axis and is centered along the other. The result is in the same coordinate
 * space as containerDisplayRect.
 */
package com.oplus.gallery.foundation.ui.transition.adapter

import android.graphics.Rect
import com.oplus.gallery.foundation.util.debug.GLog

class InsideDisplayImageAdapter : IDisplayImageAdapter {

    override fun getImageDisplayRectInContainer(imageWidth: Int, imageHeight: Int, containerDisplayRect: Rect): Rect {
        val displayArea = containerDisplayRect.width() * containerDisplayRect.height()
        // An empty container, or an image with a non-positive side, gives an empty Rect.
        if (displayArea <= 0) {
            GLog.d(TAG, "getTargetDisplayRect: displayArea is empty")
            return Rect()
        } else if (imageWidth > 0 && imageHeight > 0) {
            val drawableWidth = imageWidth.toFloat()
            val drawableHeight = imageHeight.toFloat()
            val containerWidth = containerDisplayRect.width().toFloat()
            val containerHeight = containerDisplayRect.height().toFloat()
            val scale = if (drawableWidth == 0f || drawableHeight == 0f || containerWidth == 0f || containerHeight == 0f) {
                1f
            } else if (drawableWidth / drawableHeight > containerWidth / containerHeight) {
                containerWidth / drawableWidth
            } else {
                containerHeight / drawableHeight
            }
            // Half sizes are truncated to Int, so each side can shrink by up to one pixel.
            // Example: a 400x200 image in Rect(10, 20, 210, 220) gives scale 0.5 and half sizes
            // 100 and 50.
            val clipWidth = (drawableWidth * scale / 2f).toInt()
            val clipHeight = (drawableHeight * scale / 2f).toInt()
            val centerX = containerDisplayRect.width() / 2
            val centerY = containerDisplayRect.height() / 2
            val left = containerDisplayRect.left
            val top = containerDisplayRect.top
            // Adding the container's left and top moves the centered box into container
            // coordinates, so the example above ends as Rect(10, 70, 210, 170).
            val leftBound = centerX - clipWidth + left
            val topBound = centerY - clipHeight + top
            val rightBound = centerX + clipWidth + left
            val bottomBound = centerY + clipHeight + top
            return Rect(leftBound, topBound, rightBound, bottomBound)
        } else {
            GLog.d(TAG, "getTargetDisplayRect: drawableSize is zero")
            return Rect()
        }
    }

    companion object {
        private const val TAG = "InsideDisplayImageAdapter"
    }
}
