/*
 * Builds the alpha-change log text only when invoked, from the two alpha values captured at
 * construction.
 */
package com.oplus.aiunit.vision

class LogAlphaChange(
        private val currentAlpha: Float,
        private val targetAlpha: Float
) : () -> String? {
    @Override
    override fun invoke(): String? {
        return LogMessageBuilder.newLogBuilder("[changeAlphaEffectAndVisible] currentAlpha=").append(currentAlpha)
            .append(" targetAlpha=").append(targetAlpha).toString()
    }
}
