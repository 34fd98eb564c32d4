/*
 * Builds, when invoked, a log line giving the auto-select input and strategy values for menu
 * auto-selection.
 */
package com.oplus.aiunit.vision

class AutoSelectLogMessage(private val input: Int, private val strategy: Int) : () -> String
{
    override fun invoke(): String
    {
        // The builder ends at "strategy="; the strategy value and '.' are handed to LogMessageTail
        // to finish the text.
        return LogMessageTail.appendAndBuild(
            LogMessageBuilder.newLogBuilder("[collectForMenuAutoSelect] autoSelect: input=").append(input)
                .append(", strategy="),
            strategy, '.')
    }
}
