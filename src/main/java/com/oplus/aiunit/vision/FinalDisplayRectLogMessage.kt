/*
 * Formats the limit rect, image size and resulting target rect of a display-rect computation into
 * one log line, assembled only when invoke is called.
 */
package com.oplus.aiunit.vision

import android.graphics.Rect

/**
 * Builds the log message of getFinalDisplayRect.
 */
class FinalDisplayRectLogMessage(
    private val limitDisplayRect: Rect?,
    private val imageWidth: Int,
    private val imageHeight: Int,
    private val target: Rect,
) : () -> String? {
    override fun invoke(): String? {
        // Fields appear in a fixed order, each prefixed with its name and separated by commas.
        return newLogBuilder("[getFinalDisplayRect] ").apply {
            append("limitDisplayRect=")
            append(limitDisplayRect)
            append(", imageWidth=")
            append(imageWidth)
            append(", imageHeight=")
            append(imageHeight)
            append(", target=")
            append(target)
        }.toString()
    }
}
