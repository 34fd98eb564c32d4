/*
 * Builds the log text for onPreviewAreaSizeRequested saying args[1] is not a Rect. args needs at
 * least two entries, or invoke throws.
 */
package com.oplus.aiunit.vision

class PreviewAreaSizeLogMessage(private val args: Array<Any?>) : () -> String {
    override fun invoke(): String {
        return LogSuffixAppender.appendObjectAndSuffix(
            LogMessageBuilder.newLogBuilder("[onPreviewAreaSizeRequested] "),
            this.args[1],
            " not Rect")
    }
}
