/*
 * Builds a log line only when invoked, reporting a blur strength rejected as illegal, with its
 * value.
 */
package com.oplus.aiunit.vision

internal class BlurStrengthIllegalLog(private val blurStrength: Float) : () -> String? {
    override fun invoke(): String? = AiUnitUtils.appendFloatAndString(LogMessageBuilder.newLogBuilder("[saveBlurStrength] blurStrength is illegal(blurStrength = "), blurStrength, ").")
}
