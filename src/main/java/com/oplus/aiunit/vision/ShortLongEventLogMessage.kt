package com.oplus.aiunit.vision

/**
 * Lazy log message for short long event with video state
 */
object ShortLongEventLogMessage : () -> String? {
    /**
     * Fixed text with no state, so this single object can be shared by every caller.
     */
    override fun invoke(): String {
        return "[processShortLongEvent] focusSlotOLiveState is VIDEO, exit touch handle"
    }
}
