/*
 * Formats a log line with the text tip's horizontal offset in pixels from the held integer, only
 * when invoked.
 */
package com.oplus.aiunit.vision

class HorizontalOffsetLog(private val offset: Int) : Function0<String?> {
    override fun invoke(): String? =
        StringBuilderUtils.appendIntString(
            LogTextBuilderUtils.newLogBuilder("[computeHorizontalOffset] textTip horizontal offset = "),
            offset,
            " px",
        )
}
