/*
 * Counts log events per tag in fixed time windows and reports any window that grows too busy. A
 * Timer fires at once and then every interval milliseconds. On each tick it holds the same lock as
 * gatherStatistics, checks the window total, reports if needed, and clears both counters.
 */
package com.oplus.gallery.foundation.util.debug.logger

import java.util.Timer
import java.util.TimerTask

class Statistics(
    val interval: Long = 1000,
    private val threshold: Int = 600,
    private val tagThreshold: Int = 100,
) {
    interface OnStatisticsListener {
        fun onThresholdExceeded(size: Int, tagList: Map<String, Int>)
    }

    private var eventCount = 0
    private val tagCounts: HashMap<String, Int> = HashMap()
    private val timer: Timer = Timer()

    private var listener: OnStatisticsListener? = null

    init {
        timer.schedule(
            object : TimerTask() {
                override fun run() {
                    synchronized(this@Statistics) {
                        // Example: 700 events, with tag A at 300 and tag B at 50, exceed the
                        // threshold of 600, so the listener gets 700 and {A=300}.
                        if (eventCount > threshold) {
                            handleThresholdExceeded()
                        }
                        tagCounts.clear()
                        eventCount = 0
                    }
                }
            },
            0,
            interval
        )
    }

    private fun handleThresholdExceeded() {
        val filteredTags = tagCounts.filter { it.value > tagThreshold }
        val sortedTags = filteredTags.entries.sortedByDescending { it.value }.associate { it.toPair() }
        listener?.onThresholdExceeded(eventCount, sortedTags)
    }

    @Synchronized
    fun gatherStatistics(tag: String) {
        tagCounts[tag] = (tagCounts[tag] ?: 0) + 1
        eventCount++
    }

    fun release() {
        // Cancels the Timer so that its non-daemon thread can finish; no later window is checked.
        timer.cancel()
    }

    fun setOnStatisticsListener(listener: OnStatisticsListener?) {
        this.listener = listener
    }
}
