/*
 * Declares a fluent builder for startup tasks: each add overload returns the collector for
 * chaining, the Runnable overloads mirror the Task constructors' defaults, and the after overloads
 * accept one task, several tasks, or a list.
 */
package com.oplus.gallery.foundation.gstartup.task

import com.oplus.gallery.foundation.util.os.currentProcessName

interface TaskCollector {
    fun add(task: Task): TaskCollector

    fun add(
        name: String = "default",
        threadPriority: ThreadPriority = ThreadPriority.DEFAULT,
        executePriority: ExecutePriority = ExecutePriority.DEFAULT,
        executeProcesses: Array<String> = arrayOf(currentProcessName),
        action: Runnable,
    ): TaskCollector

    fun add(
        name: String = "default",
        executeProcesses: Array<String> = arrayOf(currentProcessName),
        runMode: RunMode,
        action: Runnable,
    ): TaskCollector

    fun after(task: Task): TaskCollector

    fun after(vararg tasks: Task): TaskCollector

    fun after(tasks: List<Task>): TaskCollector

    companion object
}
