/*
 * Builds, only when invoked, a log line reporting the display corner radius as a Float.
 */
package com.oplus.aiunit.vision

internal class OutlineRadiusLogLambda(
    private val displayCornerRadius: Float
) : Function0<String?> {
    override fun invoke(): String {
        return LogMessageBuilder
            .newLogBuilder("[tryInitViewOutlineRadius] displayCornerRadius=")
            .append(displayCornerRadius)
            .toString()
    }
}
