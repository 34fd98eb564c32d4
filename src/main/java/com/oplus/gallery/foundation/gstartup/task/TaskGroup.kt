/*
 * Runs a set of startup tasks as one task in a larger startup graph. The Builder records the
 * tasks, and after() makes each waiting task a successor of the tasks it waits on. create() keeps
 * as roots the tasks that wait on nothing. On start, the group gives every child one shared
 * monitor and a finish callback, and starts only the roots. When the count of finished children
 * equals the task count, the group marks itself finished and notifies in turn.
 */
package com.oplus.gallery.foundation.gstartup.task

import com.oplus.gallery.foundation.gstartup.GStartupUtils
import com.oplus.gallery.foundation.gstartup.monitor.ExecuteMonitor
import com.oplus.gallery.foundation.util.debug.GLog
import java.util.concurrent.atomic.AtomicInteger

/**
 * A group of startup tasks run as one [Task]: [start] starts, by priority, the tasks that wait for no other
 * task; the rest start when their predecessors finish. The group finishes when all of its tasks have (then its
 * [OnGroupExecuteListener]s, its own finish listeners with the group name, and its successors hear of it).
 * Built with [Builder], the [TaskCollector] handed to the startup lifecycles.
 */
class TaskGroup private constructor(
    name: String,
    private val tasks: List<Task>,
    private val rootTasks: MutableList<Task>
) : Task(name) {

    private val groupExecuteListeners = mutableListOf<OnGroupExecuteListener>()
    /**
     * Atomic, so that if children finish on different threads, only one callback sees the final
     * count and calls finish().
     */
    private val finishedCount = AtomicInteger(0)
    /**
     * One monitor for the whole group, so children and the group record into the same one.
     */
    private val monitor = ExecuteMonitor()

    fun addOnGroupExecuteListener(listener: OnGroupExecuteListener) {
        if (listener !in groupExecuteListeners) {
            groupExecuteListeners.add(listener)
        }
    }

    @Synchronized
    override fun start() {
        // A running or finished group cannot start again; this throws.
        if (state != STATE_IDLE) {
            throw IllegalStateException("You try to run task group $name twice.")
        }
        state = STATE_RUNNING
        GLog.d(TAG) { "TaskGroup[$name] start, size=${tasks.size}" }
        monitor.recordGroupStart()
        groupExecuteListeners.forEach { it.onGroupStart() }
        // An empty group finishes at once, because no child callback would ever reach the count.
        if (tasks.isEmpty()) {
            finish()
            return
        }
        // The monitor and callback are attached to every child before any root starts, so a root
        // that finishes quickly is still counted.
        tasks.forEach { task ->
            task.executeMonitor = monitor
            task.addOnTaskFinishListener(::onChildFinish)
        }
        GStartupUtils.sort(rootTasks)
        rootTasks.forEach { it.start() }
    }

    private fun onChildFinish(taskName: String) {
        groupExecuteListeners.forEach { it.onTaskFinish(taskName) }
        // With three tasks, the third callback brings the count to 3 == tasks.size, and the group
        // finishes.
        if (finishedCount.incrementAndGet() == tasks.size) {
            finish()
        }
    }

    /**
     * Notification order: monitor, group listeners, finish listeners with the group's name, then
     * successors.
     */
    private fun finish() {
        state = STATE_FINISHED
        monitor.recordGroupFinish(name)
        groupExecuteListeners.forEach { it.onGroupFinish() }
        onTaskFinishListeners.forEach { it.onTaskFinish(name) }
        successors.forEach { it.onPredecessorFinished(this) }
    }

    override fun recycle() {
        super.recycle()
        groupExecuteListeners.clear()
        tasks.forEach { it.recycle() }
    }

    /**
     * Collects the tasks of a group; after(...) makes the task added last wait for the given ones.
     */
    class Builder : TaskCollector {
        private var groupName = DEFAULT_GROUP_NAME
        private val tasks = mutableListOf<Task>()
        private val waitingTasks = HashSet<Task>()
        private var lastTask: Task? = null

        fun setGroupName(name: String): Builder {
            groupName = name
            return this
        }

        /**
         * A task already in the list is not added twice, but it still becomes lastTask, so a
         * following after() applies to it.
         */
        override fun add(task: Task): TaskCollector {
            if (task !in tasks) {
                tasks.add(task)
            }
            lastTask = task
            return this
        }

        override fun add(
            name: String,
            threadPriority: ThreadPriority,
            executePriority: ExecutePriority,
            executeProcesses: Array<String>,
            action: Runnable
        ): TaskCollector = add(Task(name, threadPriority, executePriority, executeProcesses) { action.run() })

        override fun add(
            name: String,
            executeProcesses: Array<String>,
            runMode: RunMode,
            action: Runnable
        ): TaskCollector = add(Task(name, executeProcesses, runMode) { action.run() })

        /**
         * With add(A) then add(B).after(A), A gains B as a successor, B is marked waiting, and
         * create() gives roots [A]. This throws if nothing was added yet.
         */
        override fun after(task: Task): TaskCollector {
            val current = lastTask ?: throw IllegalStateException("after() needs a task added before it.")
            task.addSuccessor(current)
            waitingTasks.add(current)
            return this
        }

        override fun after(vararg tasks: Task): TaskCollector {
            tasks.forEach { after(it) }
            return this
        }

        override fun after(tasks: List<Task>): TaskCollector {
            tasks.forEach { after(it) }
            return this
        }

        fun create(): TaskGroup {
            // A waiting task stays out of the roots even when the task it waits on is outside this
            // group. The task list is copied, so later Builder calls leave the group unchanged.
            val rootTasks = tasks.filterTo(mutableListOf()) { it !in waitingTasks }
            return TaskGroup(groupName, tasks.toList(), rootTasks)
        }
    }

    private companion object {
        private const val TAG = "GStartup"
        private const val DEFAULT_GROUP_NAME = "TaskGroup"
    }
}
