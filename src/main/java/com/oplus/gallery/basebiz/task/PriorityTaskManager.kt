/*
 * Keeps tasks in a list sorted by ascending priority and hands out the highest one first, guarding
 * the list with its own monitor.
 */
package com.oplus.gallery.basebiz.task

import com.oplus.gallery.foundation.util.debug.GLog
import java.util.LinkedList

class PriorityTaskManager<Task : IPriorityTask> : TaskManager<Task>() {

    companion object {
        private const val TAG = "PriorityTaskManager"
    }

    private val tasks = LinkedList<Task>()

    override fun printTaskLog() {
    }

    override fun isEmpty(): Boolean {
        return tasks.isEmpty()
    }

    override fun size(): Int {
        return tasks.size
    }

    override fun addTask(index: Int, task: Task) {
        synchronized(tasks) {
            // Keep the list sorted by ascending priority value; the last one is popped first
            val iterator = tasks.listIterator(0)
            while (iterator.hasNext()) {
                // Inserts before the first task whose priority is equal or greater, so with [1, 3,
                // 5] a new 3 lands before the old 3 and is popped after it. If no such task
                // exists, the new one is appended.
                if (task.priority <= iterator.next().priority) {
                    iterator.previous()
                    break
                }
            }
            iterator.add(task)
        }
        checkTaskChange()
    }

    override fun popNextTask(): Task? {
        var task: Task?
        synchronized(tasks) {
            if (tasks.isEmpty()) {
                // An empty pop also clears the inherited taskChanged flag.
                taskChanged.set(false)
                task = null
            } else {
                task = tasks.removeLast()
            }
        }
        return task
    }

    override fun removeTask(index: Int, task: Task?) {
        // A null task is logged and nothing is removed.
        task ?: GLog.w(TAG, "removeTask task is null")
        task ?: return
        synchronized(tasks) {
            tasks.remove(task)
        }
    }
}
