/*
 * Builds, on each call, a log line showing the captured hasEnhanceOperatingInStack flag.
 */
package com.oplus.aiunit.vision

class EnhanceOperatingStackLogLambda(
    private val hasEnhanceOperatingInStack: Boolean
) : () -> String? {
    override fun invoke(): String? = "hasEnhanceOperatingInStack= ${hasEnhanceOperatingInStack}"
}
