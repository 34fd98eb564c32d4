/*
 * Works out the center-crop source rectangle. This is the largest region of the drawable that has
 * the display's aspect ratio, centered in the drawable and returned in drawable pixel coordinates.
 */
package com.oplus.gallery.foundation.ui.transition.adapter

import android.graphics.Rect
import com.oplus.gallery.foundation.util.debug.GLog

class ImageCenterCropAdapter : ICropImageAdapter {

    override fun getImageCropRect(drawableWidth: Int, drawableHeight: Int, displayWidth: Int, displayHeight: Int): Rect {
        val displayArea = displayWidth * displayHeight
        // A display with zero or negative area, or a drawable with a non-positive side, gives an
        // empty Rect.
        if (displayArea <= 0) {
            GLog.d(TAG, "getSrcDrawableCenterCropRect: displayArea is empty")
            return Rect()
        } else if (drawableWidth > 0 && drawableHeight > 0) {
            val cropWidth: Float
            val cropHeight: Float
            // Compares aspect ratios by cross-multiplying. A drawable wider than the display keeps
            // its full height; otherwise it keeps its full width. For a 400x200 drawable and a
            // 100x100 display, scale is 200/100 = 2, the crop is 200x200, and the result is
            // Rect(100, 0, 300, 200).
            if (drawableWidth * displayHeight > displayWidth * drawableHeight) {
                cropWidth = drawableHeight.toFloat()
                cropHeight = displayHeight.toFloat()
            } else {
                cropWidth = drawableWidth.toFloat()
                cropHeight = displayWidth.toFloat()
            }
            val scale = cropWidth / cropHeight
            val cropDrawableWith = (displayWidth * scale).toInt()
            val cropDrawableHeight = (displayHeight * scale).toInt()
            val top = (drawableHeight - cropDrawableHeight) / 2
            val left = (drawableWidth - cropDrawableWith) / 2
            return Rect(left, top, left + cropDrawableWith, top + cropDrawableHeight)
        } else {
            GLog.d(TAG, "getSrcDrawableCenterCropRect: drawableSize is zero")
            return Rect()
        }
    }

    companion object {
        private const val TAG = "ImageCenterCropAdapter"
    }
}
