/*
 * Holds queued thumbnail tasks and hands them out in an order set by the caller. setOrderList
 * copies that order under a lock and raises taskChanged. The next popNextTask rebuilds
 * pendingTaskIds from the order, keeping only indices inside allRange that still have a task in
 * taskMap, and then pops from the front. When nothing is pending, it removes tasks outside
 * allRange and returns null.
 */
package com.oplus.gallery.timelinepage.slidingwindow

import com.oplus.gallery.basebiz.task.TaskMapManager
import com.oplus.gallery.business_lib.timeline.viewmodel.BaseSlidingWindow.TimeThumbnailTask
import com.oplus.gallery.foundation.util.debug.GLog

class PickedYearThumbTaskMapManager(tag: String) : TaskMapManager<TimeThumbnailTask>(tag) {
    companion object {
        private const val TAG = "PickedYearThumbTaskManager"
    }

    private val printBuffer = StringBuilder()
    private val orderList = ArrayList<Int>()
    private val pendingTaskIds = ArrayList<Int>()

    /**
     * A pending rebuild counts as work, so the queue is not empty while taskChanged is set, even
     * with no ids yet.
     */
    override fun isEmpty(): Boolean = pendingTaskIds.isEmpty() && !taskChanged.get()

    override fun size(): Int = pendingTaskIds.size

    override fun popNextTask(): TimeThumbnailTask? {
        // The flag is reset here, so each order change causes one rebuild.
        if (taskChanged.compareAndSet(true, false)) {
            synchronized(orderList) {
                pendingTaskIds.clear()
                for (index in orderList) {
                    if (index !in allRange) continue
                    if (taskMap.containsKey(index)) {
                        pendingTaskIds.add(index)
                    }
                }
            }
        }
        // -1 marks an empty queue. Real task indices are never negative here.
        val taskIndex = if (pendingTaskIds.isEmpty()) -1 else pendingTaskIds.removeFirst()
        if (taskIndex < 0) {
            // No ordered task left: drop the tasks that are out of the whole range
            val iter = taskMap.entries.iterator()
            while (iter.hasNext()) {
                val next = iter.next()
                if (next.key !in allRange) {
                    removeTask(next.key)
                }
            }
            return null
        }
        printBuffer.append(",$taskIndex")
        // Popped indices are collected and written as one log line once the buffer passes 500
        // characters.
        if (printBuffer.length > 500) printTaskLog()
        return taskMap.remove(taskIndex)
    }

    override fun printTaskLog() {
        synchronized(printBuffer) {
            if (printBuffer.isNotBlank()) {
                GLog.d(TAG, "printTaskLog.$tag,v[$coreRange],a[$allRange]$printBuffer")
                printBuffer.clear()
            }
        }
    }

    fun setOrderList(list: List<Int>) {
        synchronized(orderList) {
            orderList.clear()
            orderList.addAll(list)
        }
        // The listener is told only when the flag goes from false to true. Further calls before
        // the next pop just replace the order.
        if (taskChanged.compareAndSet(false, true)) {
            GLog.d(TAG, "setOrderList -> on task changed.")
            listener?.onTaskChanged()
        }
    }
}
