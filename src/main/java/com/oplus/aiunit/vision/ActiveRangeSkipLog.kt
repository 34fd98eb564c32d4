/*
 * Builds, only when invoked, a log message saying the active and cache range update was skipped,
 * listing the window, previous active and cache ranges and the count.
 */
package com.oplus.aiunit.vision

internal class ActiveRangeSkipLog(
    private val windowRange: IntRange,
    private val lastActiveRange: IntRange,
    private val lastCacheRange: IntRange,
    private val totalCount: Int
): () -> String {
    override fun invoke(): String
    = "[updateActiveAndCacheRangeIfNeed] skip updated , window range : $windowRange, last active range : $lastActiveRange , " +
            "last cache range : $lastCacheRange , totalCount : $totalCount"
}
