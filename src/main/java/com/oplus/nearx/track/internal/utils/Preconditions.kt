/*
 * Argument checks that log instead of throwing: checkArgument reports a false expression through
 * logger.e, and checkArgumentInRange clamps a value into [lower, upper] and logs whenever it
 * clamps.
 */
package com.oplus.nearx.track.internal.utils

internal object Preconditions {
    fun checkArgument(expression: Boolean, errorMessage: Any) {
        if (!expression) {
            // The exception only carries the message and stack trace to the log and is never
            // thrown, so the caller continues.
            val exception = IllegalArgumentException(errorMessage.toString())
            logger.e("Preconditions", exception.localizedMessage, exception)
        }
    }

    fun checkArgumentInRange(value: Long, lower: Long, upper: Long, valueName: String): Long {
        // For example, 5 in [10, 20] returns 10 and 25 returns 20. The lower check runs first, so
        // if lower is greater than upper, a low value still gets lower.
        return if (value < lower) {
            logger.d(
                "Preconditions",
                "$valueName is out of range of [$lower, $upper](too low), return $lower"
            )
            lower
        } else if (value > upper) {
            logger.d(
                "Preconditions",
                "$valueName is out of range of [$lower, $upper](too high), return $upper"
            )
            upper
        } else {
            value
        }
    }
}
