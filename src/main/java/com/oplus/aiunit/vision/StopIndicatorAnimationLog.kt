/*
 * Fixed log message marking a stop of the indicator animation.
 */
package com.oplus.aiunit.vision

object StopIndicatorAnimationLog : () -> String? {
    override fun invoke(): String? = "[stopIndicatorAnimation]"
}
