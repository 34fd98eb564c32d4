/*
 * Lazily builds the log line showing that the minimum width constraint applied in the final
 * display rect, with its scale.
 */
package com.oplus.aiunit.vision

internal class MinWidthScaleLog(private val constraintScale: Float) :
    () -> String {
    override fun invoke(): String {
        val stringBuilder = StringBuilder("[getFinalDisplayRect] trigger minWidth, constraintScale=")
        // The trailing space stays in the text, e.g. 0.5f gives "...constraintScale=0.5 ".
        stringBuilder.append(constraintScale).append(' ')
        return stringBuilder.toString()
    }
}
