/*
 * Log message supplier reporting a sync's mode, type and cost. The cost is the elapsed-realtime
 * difference from startTime, taken when the message is built, so startTime must come from the same
 * clock.
 */
package com.oplus.aiunit.vision

import android.os.SystemClock

class ExecuteSyncLog(
    private val syncMode: String,
    private val syncType: String,
    private val startTime: Long
) : Function0<String?> {
    override fun invoke(): String = AiUnitUtils.appendElapsedDiff(
        SystemClock.elapsedRealtime(),
        startTime,
        LogTextBuilderUtils.newLogBuilder("executeSync syncMode:")
            .append(syncMode)
            .append(", syncType:")
            .append(syncType)
            .append(", cost:")
    )
}
