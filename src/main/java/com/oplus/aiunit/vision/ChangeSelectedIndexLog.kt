/*
 * Builds a log message from the captured selected index.
 */
package com.oplus.aiunit.vision

internal class ChangeSelectedIndexLog(private val index: Int) : () -> String? {
    override fun invoke(): String? =
        newLogBuilder("[notifyChangeSelectedIndex] index: ")
            .append(index).toString()
}
