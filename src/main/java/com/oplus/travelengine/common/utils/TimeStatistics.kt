/*
 * Measures elapsed time per tag by toggling: the first call records a start time, and the next
 * call logs the difference and removes the entry, so calls must come in pairs.
 */
package com.oplus.travelengine.common.utils

import kotlin.jvm.Synchronized

object TimeStatistics {
    private const val TAG = "TimeStatistics"
    private val startTimes = HashMap<String, Long>()

    @Synchronized
    fun gather(tag: String?) {
        if (tag == null) {
            return
        }
        if (startTimes.containsKey(tag)) {
            val cost = System.currentTimeMillis() - startTimes[tag]!!;
            startTimes.remove(tag);
            LogWrapper.securityInfo(TAG, "$tag time cost: $cost");
        } else {
            startTimes[tag] = System.currentTimeMillis();
        }
    }
}
