/*
 * Formats a log line for an animated switch before position sync, with the target type and the
 * nullable index pair.
 */
package com.oplus.aiunit.vision

class SwitchAnimLogMessage(
    private val toType: String,
    private val index: Pair<Int, Boolean>?
) : () -> String? {
    override fun invoke(): String = buildString {
        append("switchWithAnim before syncPosition toType:").append(toType)
            .append(" index:").append(index)
    }
}
