/*
 * Builds a log line with the target rectangle's string form.
 */
package com.oplus.aiunit.vision

import android.graphics.Rect

class TargetPositionLogMessage(private val targetPosition: Rect) : Function0<String> {
    override fun invoke(): String {
        return "[targetPosition] =$targetPosition"
    }
}
