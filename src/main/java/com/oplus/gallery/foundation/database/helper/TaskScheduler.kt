/*
 * Runs submitted Runnables one at a time without a thread of its own. Each submitter enqueues its
 * task, and whichever caller sets the running flag drains the queue on its own thread. A failing
 * task is logged and the remaining tasks still run.
 */
package com.oplus.gallery.foundation.database.helper

import com.oplus.aiunit.vision.NextTaskFailureLog
import com.oplus.gallery.foundation.util.debug.GLog
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.atomic.AtomicBoolean

class TaskScheduler {
    private val taskQueue = ConcurrentLinkedQueue<InsertDataRunnable>()
    private val running = AtomicBoolean(false)
    fun submit(taskRunnable: Runnable) {
        taskQueue.offer(InsertDataRunnable(taskRunnable))
        // Only the caller that wins the flag drains the queue; others just enqueue.
        while (taskQueue.isNotEmpty() && running.compareAndSet(false, true)) {
            try {
                while (taskQueue.isNotEmpty()) {
                    val nextTask = taskQueue.poll()
                    // poll can return null if the queue emptied between the check and the poll, so
                    // the safe call skips it.
                    runCatching { nextTask?.run() }.onFailure { e ->
                        GLog.e(TAG, 3, NextTaskFailureLog(e))
                    }
                }
            } finally {
                running.set(false)
            }
        }
    }

    private class InsertDataRunnable(private val task: Runnable) : Runnable {
        override fun run() = task.run()
    }

    companion object {
        private const val TAG = "TaskScheduler"
    }
}
