/*
 * Builds the log line for an invalid image size, passing the builder, the height and a period to a
 * shared helper that completes it.
 */
package com.oplus.aiunit.vision

class InvalidDisplaySizeLogMessage(
    private val imageWidth: Int,
    private val imageHeight: Int
) : Function0<String?> {
    override fun invoke(): String {
        return AiUnitUtils.appendIntAndChar(
            LogMessageBuilder.newLogBuilder("[getFinalDisplayRect] invalid size! imageWidth=").append(this.imageWidth).append(", imageHeight="),
            this.imageHeight,
            '.'
        )
    }
}
