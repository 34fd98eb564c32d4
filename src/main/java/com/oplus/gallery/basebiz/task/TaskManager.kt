/*
 * Holds the listener that a dispatcher registers, and leaves the task pool to subclasses.
 * checkTaskChange calls onTaskChanged only when taskChanged moves from false to true.
 */
package com.oplus.gallery.basebiz.task

import java.util.concurrent.atomic.AtomicBoolean

/**
 * 任务管理器的抽象基类
 *
 * 负责持有任务池，管理任务的增减，并通知持有者
 */
abstract class TaskManager<Task : ITask> : ITaskManager<Task> {

    var listener: ITaskChangeListener? = null
        private set
    var taskChanged = AtomicBoolean(false)

    fun checkTaskChange() {
        if (taskChanged.compareAndSet(false, true)) {
            listener?.onTaskChanged()
        }
    }

    fun setTaskChangeListener(listener: ITaskChangeListener?) {
        this.listener = listener
    }

    abstract fun printTaskLog()

    interface ITaskChangeListener {
        fun onTaskChanged()
    }

    companion object {
        const val LOG_LIMIT = 500
    }
}
