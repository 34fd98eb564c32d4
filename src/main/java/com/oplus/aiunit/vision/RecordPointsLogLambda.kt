/*
 * Formats the four edges of a record's rectangle and its center point into one log message.
 */
package com.oplus.aiunit.vision

import android.graphics.PointF

class RecordPointsLogLambda(
    val left: Float,
    val top: Float,
    val right: Float,
    val bottom: Float,
    val center: PointF
) : () -> String {

    override fun invoke(): String {
        return "[calculateRecordPoints] rectF: [$left, $top, $right, $bottom], center: $center"
    }
}
