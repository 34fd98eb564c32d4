package com.oplus.aiunit.vision

/**
 * Log message with the time spent registering the split usability observer.
 */
internal class SplitUsabilityObserverTimingLog(private val startTime: Long) : () -> String {
    /**
     * Elapsed time is taken when the message is built, not at construction. For example, startTime
     * 1000 built at 1250 gives "spend 250ms".
     */
    override fun invoke() = "[registerSplitUsabilityObserver] spend ".let {
        StringBuilder(it).append(System.currentTimeMillis() - startTime).append("ms")
    }.toString()
}
