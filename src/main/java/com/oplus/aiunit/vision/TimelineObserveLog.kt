package com.oplus.aiunit.vision

/**
 * Log for observing timeline changes.
 */
object TimelineObserveLog : Function0<String> {
    /**
     * Tag-only message; it carries no state from the observation.
     */
    override fun invoke(): String = "[observeTimelineChanging]"
}
