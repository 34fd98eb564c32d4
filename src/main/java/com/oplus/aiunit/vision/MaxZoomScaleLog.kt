/*
 * Formats the calculated scale, the short-side scale and the resulting max zoom scale into one log
 * line, built on each invoke.
 */
package com.oplus.aiunit.vision

class MaxZoomScaleLog(
    private val maxScale: Float,
    private val shortSideZoomScale: Float,
    private val maxZoomScale: Float
) : () -> String {
    override fun invoke(): String = LogMessageBuilder.newLogBuilder("[getMaxZoomScale] calc scale = ").append(maxScale)
        .append(", short side scale = ").append(shortSideZoomScale)
        .append(", maxZoomScale = ").append(maxZoomScale)
        .toString()
}
