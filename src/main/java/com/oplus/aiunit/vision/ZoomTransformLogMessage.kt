/*
 * Formats one log line for a zoom transform step on each invoke, listing the minimum zoom scale,
 * container scale, current translation, target point and per-axis translation change rates.
 */
package com.oplus.aiunit.vision

class ZoomTransformLogMessage(
    private val minZoomScale: Float,
    private val containerScale: Float,
    private val translateX: Float,
    private val translateY: Float,
    private val targetX: Float,
    private val targetY: Float,
    private val deltaTranslateRateX: Float,
    private val deltaTranslateRateY: Float
) : () -> String? {
    override fun invoke(): String = buildString {
        // Values print in constructor order as name=value pairs separated by spaces, with targetX
        // and targetY labelled tx and ty.
        append("transform minZoomScale=").append(minZoomScale)
            .append(" containerScale=").append(containerScale)
            .append(" translateX=").append(translateX)
            .append(" translateY=").append(translateY)
            .append(" tx=").append(targetX)
            .append(" ty=").append(targetY)
            .append(" deltaTranslateRateX=").append(deltaTranslateRateX)
            .append(" deltaTranslateRateY=").append(deltaTranslateRateY)
    }
}
