/*
 * Formats, only when invoked, the log line for a missing viewData at the given anchor position.
 */
package com.oplus.aiunit.vision

internal class AnimExpandCenterLog(private val anchorPosition: Int) : Function0<String?> {
    override fun invoke(): String {
        return buildString {
            append("[animExpandCenter] viewData not found, anchorPosition=")
            append(anchorPosition)
        }
    }
}
