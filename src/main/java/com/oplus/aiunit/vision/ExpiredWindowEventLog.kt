/*
 * Lazily builds a log line for a removed expired window event, showing its from-state, an arrow
 * and its to-state.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photopager.strategy.windowstrategy.WindowStateEvent

class ExpiredWindowEventLog(
    private val event: WindowStateEvent,
) : () -> String {
    override fun invoke(): String =
        LogMessageBuilder.newLogBuilder("[cancelExpiredEvents] removing, ")
            .append(event.fromState)
            .append(" -> ")
            .append(event.toState)
            .toString()
}
