package com.oplus.aiunit.vision

import com.oplus.nearx.track.internal.balance.TrackBalanceManager
import java.util.concurrent.ConcurrentHashMap

/**
 * Weekly track key counter function.
 *
 * Implements Function2 to count track occurrences within the last week.
 *
 * @param trackManager TrackBalanceManager instance for time conversion operations.
 * @param paramList Source list of timestamps to process.
 * @param currentCache Target map for storing counts in minutes.
 */
class TrackWeekCounter(
    private val trackManager: TrackBalanceManager,
    private val paramList: List<Any?>?,
    private val currentCache: ConcurrentHashMap<Long, Long?>,
) : Function2<Long, Int, Unit> {

    override fun invoke(currentTime: Long, index: Int) {
        // A null list counts nothing. Each element must be a Number, or the cast throws.
        paramList?.forEach { timeItem ->
            val itemTime = (timeItem as Number).toLong()
            val currentTimeForLong = currentTime - itemTime
            // Items a week old or older are skipped. For example, an item exactly 604800000 ms old
            // is left out.
            if (currentTimeForLong >= ONE_WEEK) {
                return@forEach
            }
            // Counts are keyed by the minute from toMinutes, so items in the same minute share one
            // entry.
            val currenTimeForMinutes = trackManager.toMinutes(itemTime)
            if (currentCache.containsKey(currenTimeForMinutes)) {
                val currentCount = currentCache[currenTimeForMinutes]
                currentCount?.let {
                    val currentNewCount = currentCount + 1
                    currentCache.replace(currenTimeForMinutes, currentNewCount)
                }
            } else {
                val currentFirstCount = 1L
                // The first item seen in a minute starts that minute's count at 1.
                currentCache.putIfAbsent(currenTimeForMinutes, currentFirstCount)
            }
        }
    }

    companion object {
        // One week in milliseconds
        private const val ONE_WEEK = 604800000L
    }
}
