/*
 * Forwards a task-finish callback to another listener, reporting the group's name in place of the
 * finished task's name.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.gstartup.task.Task
import com.oplus.gallery.foundation.gstartup.task.TaskGroup

class TaskFinishForwarder(
    val listener: Task.OnTaskFinishListener,
    private val group: TaskGroup,
) : Task.OnTaskFinishListener {
    override fun onTaskFinish(taskName: String) {
        listener.onTaskFinish(group.name)
    }
}
