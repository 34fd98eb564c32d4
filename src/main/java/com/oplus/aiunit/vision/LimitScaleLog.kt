/*
 * Builds the getFinalDisplayRect message about a wrong limitScale. It passes the builder, the
 * value and the '.' character to ListJoiner.appendFloatChar.
 */
package com.oplus.aiunit.vision

class LimitScaleLog(private val limitScale: Float) : () -> String {
    override fun invoke(): String {
        return ListJoiner.appendFloatChar(
            LogMessageBuilder.newLogBuilder("[getFinalDisplayRect] Wrong limitScale! limitScale="),
            limitScale,
            '.'
        ).toString()
    }
}
