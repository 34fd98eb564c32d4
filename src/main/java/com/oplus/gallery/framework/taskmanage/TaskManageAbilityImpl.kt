/*
 * Routes load-task calls to per-type task managers held in a concurrent map, which the shown code
 * fills only with DataLoadTaskManager under TaskType.DB. Calls about one task or one batch go to
 * the manager for that type. Owner calls such as register, unregister, pause, resume, the
 * foreground and background switches and owner cancellation go to every manager. An unmapped type
 * is ignored, and submitTask then returns false.
 */
package com.oplus.gallery.framework.taskmanage

import com.oplus.appability.AbsAppAbility
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.taskmanage.ILoadTaskOwner
import com.oplus.gallery.framework.abilities.taskmanage.ITaskManageAbility
import com.oplus.gallery.framework.abilities.taskmanage.task.AbsLoadTask
import com.oplus.gallery.framework.abilities.taskmanage.task.TaskType
import com.oplus.gallery.framework.taskmanage.manager.AbsLoadTaskManager
import com.oplus.gallery.framework.taskmanage.manager.DataLoadTaskManager
import java.util.PriorityQueue
import java.util.concurrent.ConcurrentHashMap

class TaskManageAbilityImpl : AbsAppAbility(), ITaskManageAbility {

    companion object {
        private const val TAG = "LOADTASK.TaskManageAbility"
    }

    override val domainInstance: ITaskManageAbility
        get() = this

    /**
     * Keyed by TaskType; a type with no entry makes the per-task methods skip the call instead of
     * throwing.
     */
    private val taskManagers =
        ConcurrentHashMap<TaskType, AbsLoadTaskManager>().apply {
            this[TaskType.DB] = DataLoadTaskManager
        }

    override fun close() = ITaskManageAbility.DefaultImpls.close(this)

    override fun pause() {
        taskManagers.forEach { (_, manager) ->
            manager.pause()
        }
    }

    override fun register(iLoadTaskOwner: ILoadTaskOwner) {
        taskManagers.forEach { (_, manager) ->
            manager.register(iLoadTaskOwner)
        }
    }

    override fun requestCancel(task: AbsLoadTask<*>) {
        val taskType = task.taskType
        // A task whose type has no manager is dropped here without any log.
        taskManagers[taskType]?.askForCancel(task)
    }

    override fun resume() {
        taskManagers.forEach { (_, manager) ->
            manager.resume()
        }
    }

    override fun submitBatch(tasks: PriorityQueue<AbsLoadTask<*>>) {
        // zipWithNext compares neighbours in iteration order, so every type matches when each
        // adjacent pair does; zero or one task gives no pairs and counts as equal.
        val allEqual = tasks.zipWithNext().all { (current, next) ->
            current.taskType == next.taskType
        }
        // Checking for an empty queue first also keeps peek below from returning null.
        if (tasks.isEmpty() || allEqual.not()) {
            GLog.w(TAG, "all task type must be the same")
            return
        }
        val taskType = tasks.peek().taskType
        taskManagers[taskType]?.submitBatch(tasks) ?: GLog.w(TAG, "submitTask no found AbsLoadTaskManager")
    }

    override fun submitTask(task: AbsLoadTask<*>): Boolean {
        val taskType = task.taskType
        // Passes on the manager's own submit result; false from the fallback means no manager
        // handles this type.
        return taskManagers[taskType]?.submit(task) ?: run {
            GLog.w(TAG, "submitTask no found AbsLoadTaskManager")
            false
        }
    }

    override fun switchToBackground(iLoadTaskOwner: ILoadTaskOwner) {
        taskManagers.forEach { (_, manager) ->
            manager.switchToBackground(iLoadTaskOwner)
        }
    }

    override fun switchToForeground(iLoadTaskOwner: ILoadTaskOwner) {
        taskManagers.forEach { (_, manager) ->
            manager.switchToForeground(iLoadTaskOwner)
        }
    }

    override fun unregister(iLoadTaskOwner: ILoadTaskOwner) {
        taskManagers.forEach { (_, manager) ->
            manager.unregister(iLoadTaskOwner)
        }
    }

    override fun requestCancel(iLoadTaskOwner: ILoadTaskOwner) {
        taskManagers.forEach { (_, manager) ->
            manager.askForCancel(iLoadTaskOwner)
        }
    }
}
