/*
 * Reads the process native heap size on each check and tells listeners the first time the size
 * lands in each of a list of inclusive byte ranges. By default the ranges are 1G–1500M, 1500M–2G
 * and 2G–10G. A map keyed by the range's toString records which ranges have been reported. Because
 * nothing ever resets that map, each range is reported at most once per instance. The lists are
 * public and mutable, so subclasses can add ranges in their own init.
 */
package com.oplus.gallery.foundation.taskscheduling.monitor

import android.os.Debug
import com.oplus.gallery.foundation.util.debug.GLog

open class MemoryMonitorStrategy : IMonitorStrategy {

    companion object {
        private const val TAG = "MemoryMonitorStrategy"
        /**
         * 1024 × 1024 × 1024 = 1,073,741,824 bytes. All thresholds are in bytes.
         */
        const val NATIVE_HEAP_SIZE_THRESHOLD_LOW = 1024L * 1024L * 1024 // 1G
        const val NATIVE_HEAP_SIZE_THRESHOLD_HIGH = 2048L * 1024L * 1024 // 2G
        const val NATIVE_HEAP_SIZE_THRESHOLD_MIDDLE = 1500L * 1024L * 1024 // 1500M
    }

    data class MonitorThreshold(val lowerThreshold: Long, val upperThreshold: Long)

    val monitorThresholdList = mutableListOf<MonitorThreshold>()
    val monitorListenerList = mutableListOf<IMonitorListener>()
    /**
     * Equal ranges give equal data-class strings, so they share one flag.
     */
    private val thresholdStates = mutableMapOf<String, Boolean>()

    /**
     * This is 0 until the first check runs. The monitorEvent getter reads it.
     */
    var currentNativeHeapSize = 0L

    init {
        monitorThresholdList.add(
            MonitorThreshold(
                NATIVE_HEAP_SIZE_THRESHOLD_LOW,
                NATIVE_HEAP_SIZE_THRESHOLD_MIDDLE
            )
        )
        monitorThresholdList.add(
            MonitorThreshold(
                NATIVE_HEAP_SIZE_THRESHOLD_MIDDLE,
                NATIVE_HEAP_SIZE_THRESHOLD_HIGH
            )
        )
        monitorThresholdList.add(
            MonitorThreshold(
                NATIVE_HEAP_SIZE_THRESHOLD_HIGH,
                10240L * 1024L * 1024 // 10G
            )
        )
    }

    override fun checkMonitorEvent() {
        var needRecord = false

        currentNativeHeapSize = Debug.getNativeHeapSize()
        GLog.d(TAG) { "checkMonitorEvent, currentNativeHeapSize=$currentNativeHeapSize" }

        for (threshold in monitorThresholdList) {
            // Both bounds are inclusive, so exactly 1500M matches the first two ranges and marks
            // both in one pass.
            val isMatchMonitorThreshold = threshold.lowerThreshold <= currentNativeHeapSize &&
                    currentNativeHeapSize <= threshold.upperThreshold

            if (isMatchMonitorThreshold) {
                val isUseThreshold = thresholdStates[threshold.toString()]

                // Each threshold range is reported only the first time it is reached
                if (isUseThreshold != true) {
                    thresholdStates[threshold.toString()] = true
                    needRecord = true
                }
            }
        }

        GLog.d(TAG) { "checkMonitorEvent, needRecord=$needRecord, listenerList.size=${monitorListenerList.size}" }

        // At most one notification is sent per check, even when several new ranges match at once.
        if (needRecord) {
            for (iMonitorListener in monitorListenerList) {
                // The flag is true only strictly above 2G. For example, a heap of exactly 2048M
                // gives false.
                iMonitorListener.onMonitorRecord(
                    monitorEvent, currentNativeHeapSize > NATIVE_HEAP_SIZE_THRESHOLD_HIGH
                )
            }
        }
    }

    /**
     * Each read builds a new event from the latest sample.
     */
    val monitorEvent: MonitorEvent
        get() = MonitorEvent(MonitorEventName.MEMORY, currentNativeHeapSize)

    override fun registerRecordListener(listener: IMonitorListener) {
        if (!monitorListenerList.contains(listener)) {
            monitorListenerList.add(listener)
        }
    }

    override fun unregisterRecordListener(listener: IMonitorListener) {
        monitorListenerList.remove(listener)
    }

}
