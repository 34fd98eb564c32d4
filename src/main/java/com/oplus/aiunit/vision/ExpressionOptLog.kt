/*
 * Builds the onExpressionOptFinished log message, which reports whether a face resolution was
 * present.
 */
package com.oplus.aiunit.vision

class ExpressionOptLog(private val hasFaceResolution: Boolean) : () -> String {
    override fun invoke(): String {
        return (LogMessageBuilder.newLogBuilder("<onExpressionOptFinished> hasFaceResolution=")
            .append(hasFaceResolution)
            .toString())
    }
}
