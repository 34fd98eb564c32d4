/*
 * Runs the registered monitor strategies on a java.util.Timer thread. start() schedules a task
 * that waits one interval and then calls checkMonitorEvent on every strategy, in the order they
 * were added, once per interval. The copy-on-write list lets that thread iterate while other
 * threads add or remove strategies. The interval is read only when start() schedules the task.
 * stop() cancels the timer and also clears all strategies, so they must be added again before the
 * next start.
 */
package com.oplus.gallery.foundation.taskscheduling.monitor

import androidx.annotation.VisibleForTesting
import com.oplus.gallery.foundation.util.debug.GLog
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.CopyOnWriteArrayList

class GalleryMonitor : IMonitor {

    companion object {
        const val DEBUG = false
        private const val TAG = "GalleryMonitor"
        private const val DEFAULT_MONITOR_INTERVAL = 60000L
    }

    private var timer: Timer? = null
    private var started = false
    private val strategies = CopyOnWriteArrayList<IMonitorStrategy>()
    private var monitorInterval: Long = DEFAULT_MONITOR_INTERVAL

    override fun addMonitorStrategy(monitorStrategy: IMonitorStrategy) {
        // The contains check drops a strategy that is already present, so it runs only once per
        // tick.
        if (!strategies.contains(monitorStrategy)) {
            strategies.add(monitorStrategy)
        }
    }

    override fun removeMonitorStrategy(monitorStrategy: IMonitorStrategy) {
        strategies.remove(monitorStrategy)
    }

    @VisibleForTesting
    fun runMonitorTask() {
        doLog("runMonitorTask")
        for (strategy in strategies) {
            strategy.checkMonitorEvent()
        }
    }

    override fun setMonitorInterval(interval: Long) {
        monitorInterval = interval
    }

    /**
     * A second call does nothing until stop() resets the flag, so only one Timer is ever active.
     */
    override fun start() {
        if (started) {
            doLog("start, already start, return!")
            return
        }
        doLog("start")
        timer = Timer()
        val timerTask = object : TimerTask() {
            override fun run() {
                runMonitorTask()
            }
        }
        // A later setMonitorInterval call does not change this running schedule.
        timer?.schedule(timerTask, monitorInterval, monitorInterval)
        started = true
    }

    override fun stop() {
        doLog("stop")
        // A cancelled Timer cannot be reused, so start() creates a new one.
        timer?.cancel()
        started = false
        strategies.clear()
    }

    private fun doLog(msg: String) {
        GLog.d(TAG, msg)
    }
}
