/*
 * Builds a log line with the menu invalidation cost and the entrance that triggered it, which may
 * be null.
 */
package com.oplus.aiunit.vision

class InvalidateMenuCostLog(private val cost: Long, private val entrance: String?) : () -> String {
    override fun invoke(): String {
        return LogMessageBuilder.newLogBuilder("[tryInvalidateMenu] end, cost=")
            .append(cost).apply { append(". entrance=").append(entrance) }.toString()
    }
}
