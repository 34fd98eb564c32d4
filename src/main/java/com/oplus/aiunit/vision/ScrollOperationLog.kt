/*
 * Formats, only when invoked, the two scroll distances and the chosen gesture operation's class
 * name into one log line.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photopager.gesture.GestureOperation

/**
 * Log message for the operation computed from scroll gesture distances.
 */
class ScrollOperationLog(
    private val distanceX: Float,
    private val distanceY: Float,
    private val operation: GestureOperation,
) : () -> String {

    override fun invoke(): String {
        // Floats print with a decimal point, for example "distance: (12.0, -3.5) -> " followed by
        // the class name; an anonymous class prints null.
        return LogMessageBuilder.newLogBuilder("[calcOperationForScroll] distance: (")
            .append(distanceX)
            .append(", ")
            .append(distanceY)
            .append(") -> ")
            .append(operation::class.simpleName)
            .toString()
    }
}
