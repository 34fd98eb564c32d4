/*
 * Compares the timestamp of the follower's item at a position with a target timestamp, giving -1,
 * 0 or 1 multiplied by order. For example, item 500, target 300 and order -1 give sign(200) × -1 =
 * -1.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.business_lib.timeline.presentation.BasePresentation
import com.oplus.gallery.timelinepage.strategy.TimelineTabSyncScrollStrategy
import kotlin.math.sign

class TimelineSyncOrderFunction(
    private val strategy: TimelineTabSyncScrollStrategy,
    private val follower: BasePresentation<*>,
    private val timestamp: Long,
    private val order: Int
) : (Int) -> Int {
    override fun invoke(position: Int): Int {
        return (strategy.getItemTimestamp(follower, position) - timestamp).sign * order
    }
}
