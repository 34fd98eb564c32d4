/*
 * Finer-grained memory strategy that adds 100M–200M, 200M–400M and 400M–10G to the inherited
 * ranges, since the base init runs first. Its check has no once-per-range memory, so it notifies
 * listeners on every call whose heap size lies anywhere from 100M to 10G. Its own 400M high
 * threshold takes the place of the inherited 2G one when the flag is computed.
 */
package com.oplus.gallery.foundation.taskscheduling.monitor.debug

import android.os.Debug
import com.oplus.gallery.foundation.taskscheduling.monitor.MemoryMonitorStrategy

/**
 * 更加精细化的内存监控策略
 */
class MemoryMonitorStrategyForDebug : MemoryMonitorStrategy() {

    init {
        monitorThresholdList.add(
            MonitorThreshold(
                100L * 1024L * 1024, 200L * 1024L * 1024 // 100M~200M
            )
        )
        monitorThresholdList.add(
            MonitorThreshold(
                200L * 1024L * 1024, 400L * 1024L * 1024 // 200M~400M
            )
        )
        monitorThresholdList.add(
            MonitorThreshold(
                400L * 1024L * 1024, 10240L * 1024L * 1024 // 400M~10G
            )
        )
    }

    /**
     * This skips the base class's log calls and the thresholdStates map entirely.
     */
    override fun checkMonitorEvent() {
        var needRecord = false

        currentNativeHeapSize = Debug.getNativeHeapSize()

        for (threshold in monitorThresholdList) {
            val isMatchMonitorThreshold = threshold.lowerThreshold <= currentNativeHeapSize &&
                    currentNativeHeapSize <= threshold.upperThreshold

            if (isMatchMonitorThreshold) {
                // For example, 300M matches only 200M–400M and triggers a notification, while 50M
                // matches nothing and sends none.
                needRecord = true
            }
        }

        if (needRecord) {
            for (iMonitorListener in monitorListenerList) {
                iMonitorListener.onMonitorRecord(
                    monitorEvent,
                    currentNativeHeapSize > NATIVE_HEAP_SIZE_THRESHOLD_HIGH
                )
            }
        }
    }

    companion object {
        /**
         * A value of 10,000 ms.
         */
        const val DEBUG_MONITOR_INTERVAL = 10_000L
        private const val NATIVE_HEAP_SIZE_THRESHOLD_HIGH = 400L * 1024L * 1024
    }
}
