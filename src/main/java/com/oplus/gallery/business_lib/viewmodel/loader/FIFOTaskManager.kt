/*
 * Holds pending tasks in one list, guarded by that list's monitor. addTask appends a task and
 * notifies the base manager through checkTaskChange. popNextTask returns the most recently added
 * task, and removeTask drops a given one.
 */
package com.oplus.gallery.business_lib.viewmodel.loader

import com.oplus.gallery.basebiz.task.ITask
import com.oplus.gallery.basebiz.task.TaskManager

internal class FIFOTaskManager<Task : ITask> : TaskManager<Task>() {
    private val tasks = mutableListOf<Task>()

    /**
     * The type argument is ignored, so every task goes into the same list.
     */
    override fun addTask(type: Int, task: Task) {
        synchronized(tasks) {
            tasks.add(task)
        }
        checkTaskChange()
    }

    override fun isEmpty(): Boolean {
        return tasks.isEmpty()
    }

    override fun popNextTask(): Task? {
        synchronized(tasks) {
            if (tasks.isEmpty()) {
                // An empty pop clears taskChanged.
                taskChanged.set(false)
                return null
            }
            // Takes from the tail, so the newest task comes out first.
            return tasks.removeLastOrNull()
        }
    }

    override fun printTaskLog() {
    }

    override fun removeTask(type: Int, task: Task?) {
        task ?: return
        synchronized(tasks) { tasks.remove(task) }
    }

    override fun size(): Int {
        return tasks.size
    }
}
