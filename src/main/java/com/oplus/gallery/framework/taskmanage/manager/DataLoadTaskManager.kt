/*
 * Declares the single load-task manager for DB-type tasks and wires a monitor into a dispatcher.
 * Kotlin runs these property initializers in declaration order, so taskName is already set when
 * the monitor reads name.
 */
package com.oplus.gallery.framework.taskmanage.manager

import com.oplus.gallery.framework.abilities.taskmanage.task.TaskType
import com.oplus.gallery.framework.taskmanage.dispatcher.AbsLoadTaskDispatcher
import com.oplus.gallery.framework.taskmanage.dispatcher.DataLoadTaskDispatcher
import com.oplus.gallery.framework.taskmanage.monitor.ILoadTaskMonitor
import com.oplus.gallery.framework.taskmanage.monitor.LoadTaskMonitor

/**
 * DB任务管理类
 */
object DataLoadTaskManager : AbsLoadTaskManager() {

    private val taskName = "DataLoadTaskManager"
    override val name: String
        get() = taskName

    override val type: TaskType
        get() = TaskType.DB

    override var taskMonitor: ILoadTaskMonitor = LoadTaskMonitor(name)

    /**
     * The dispatcher is built from the monitor, so taskMonitor must be initialized first and must
     * stay declared above this line.
     */
    override var taskDispatcher: AbsLoadTaskDispatcher = DataLoadTaskDispatcher(taskMonitor)

}
