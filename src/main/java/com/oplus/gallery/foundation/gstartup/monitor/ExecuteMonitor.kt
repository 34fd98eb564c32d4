/*
 * Measures startup timing: recordGroupStart stores a wall-clock start that recordGroupFinish
 * subtracts to get the group cost, so they must be called in that order, while record logs each
 * task's cost and stores it by name.
 */
package com.oplus.gallery.foundation.gstartup.monitor

import com.oplus.gallery.foundation.util.debug.GLog

class ExecuteMonitor {

    private var groupStartTime = 0L

    var groupCostTime = 0L
        private set

    @get:Synchronized
    val executeTimeMap: MutableMap<String, Long> = HashMap()

    fun recordGroupStart() {
        groupStartTime = System.currentTimeMillis()
    }

    fun recordGroupFinish(groupName: String) {
        groupCostTime = System.currentTimeMillis() - groupStartTime
        GLog.d(TAG) {
            "TaskGroup[$groupName] cost time: $groupCostTime ms"
        }
    }

    @Synchronized
    fun record(taskName: String, costTime: Long) {
        GLog.d(TAG) { "Task[$taskName] cost time: $costTime ms, in thread: ${Thread.currentThread().name}" }
        // A repeated task name overwrites the earlier cost.
        executeTimeMap[taskName] = costTime
    }

    companion object {
        private const val TAG = "GStartup"
    }

}
