/*
 * Builds, on each call, a log line with the width and height given at construction for the image
 * bounding box on screen.
 */
package com.oplus.gallery.photo_page.viewmodel.liftandshift

import com.oplus.aiunit.vision.LogTextBuilderUtils

/**
 * the log for image bounds
 */
class ImageBoundsLog(private val width: Int, private val height: Int) : () -> String {

    override fun invoke(): String {
        // Width is appended before height.
        return LogTextBuilderUtils.newLogBuilder("[translateToLocation] imageBoundingBoxOnScreen width=").append(width)
            .append(" height=").append(height)
            .toString()
    }
}
