/*
 * Holds the watermark settings for one photo, each with a default: the pattern, which fields to
 * show, text size, position, display rectangle, rotation and coordinates. Only isGrayImage is var,
 * and getBackgroundColor reads it to return a transparent background ahead of any pattern.
 */
package com.oplus.gallery.framework.abilities.watermark.file

import android.graphics.RectF

data class WatermarkParams(
    val pattern: WatermarkPattern = WatermarkPattern.PATTERN_NORMAL,
    val showDevice: Boolean = false,
    val showLocation: Boolean = false,
    val showTime: Boolean = false,
    val textSize: WatermarkTextSize = WatermarkTextSize.SMALL,
    val position: WatermarkPosition = WatermarkPosition.BOTTOM,
    val displayRect: RectF = RectF(0.0f, 0.0f, 0.0f, 0.0f),
    val rotation: Int = 0,
    val latitude: Double = 0.0,
    val longitude: Double = 0.0,
    var isGrayImage: Boolean = false,
) {
    /**
     * Lists every constructor field in declaration order.
     */
    override fun toString(): String {
        return "WatermarkParams(" +
            "pattern=$pattern, " +
            "showDevice=$showDevice, " +
            "showLocation=$showLocation, " +
            "showTime=$showTime, " +
            "textSize=$textSize, " +
            "position=$position, " +
            "displayRect=$displayRect, " +
            "rotation=$rotation, " +
            "latitude=$latitude, " +
            "longitude=$longitude, " +
            "isGrayImage=$isGrayImage)"
    }
}
