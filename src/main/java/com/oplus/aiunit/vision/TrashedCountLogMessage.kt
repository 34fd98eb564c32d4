/*
 * Builds the debug message that reports how many items groupUpdateData found trashed.
 */
package com.oplus.aiunit.vision

internal class TrashedCountLogMessage(
        private val trashedCount: Int
) : () -> String {
    override fun invoke(): String {
        return StringBuilder("groupUpdateData has trashed count:").append(trashedCount).toString()
    }
}
