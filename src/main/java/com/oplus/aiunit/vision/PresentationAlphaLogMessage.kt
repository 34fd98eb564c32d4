/*
 * Builds a lazy log line with the presentation alpha it was created with, for example "update
 * alpha=0.5".
 */
package com.oplus.aiunit.vision


class PresentationAlphaLogMessage(
    val alpha: Float
) : Function0<String> {
    override fun invoke(): String {
        val builder = StringBuilder()
        builder.append("[setPresentationAlpha] update alpha=").append(alpha)
        return builder.toString()
    }
}
