/*
 * Returns a constant message saying linear progress is unchanged.
 */
package com.oplus.aiunit.vision

object LinearProgressLogger : () -> String? {
    override fun invoke(): String {
        return "[notifyChangeLinearProgress] progress is same"
    }
}
