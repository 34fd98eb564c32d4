/*
 * Fixed log message for a circle progress update whose progress did not change.
 */
package com.oplus.aiunit.vision

object CircleProgressSameLog : Function0<String?> {
    override fun invoke(): String = "[notifyChangeCircleProgress] progress is same"
}
