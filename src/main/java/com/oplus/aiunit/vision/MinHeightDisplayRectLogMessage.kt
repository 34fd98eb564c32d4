/*
 * Builds the log text for getFinalDisplayRect when the minimum height applies. It passes the
 * prefix builder, constraintScale and a space character to ListJoiner.appendFloatChar, whose
 * result is the message.
 */
package com.oplus.aiunit.vision

class MinHeightDisplayRectLogMessage(private val constraintScale: Float) : () -> String {
    override fun invoke(): String {
        return ListJoiner.appendFloatChar(
            LogMessageBuilder.newLogBuilder("[getFinalDisplayRect] trigger minHeight, constraintScale="),
            constraintScale, ' ')
    }
}
