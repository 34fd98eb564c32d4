/*
 * Keeps tasks in a concurrent map keyed by id, plus a trash map, and tracks a core range and an
 * overall range. addTask stores a task and notifies the listener. updateRange moves trash entries
 * back into taskMap and then notifies.
 */
package com.oplus.gallery.basebiz.task

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.math.isInvalid
import java.util.concurrent.ConcurrentHashMap

/**
 * 基于 Map 的 TaskManager 抽象基类
 */
abstract class TaskMapManager<Task : ITask>(val tag: String) : TaskManager<Task>() {

    val taskMap: ConcurrentHashMap<Int, Task> = ConcurrentHashMap()
    val trashTaskMap: ConcurrentHashMap<Int, Task> = ConcurrentHashMap()

    var coreRange: IntRange = IntRange.EMPTY
        private set
    var allRange: IntRange = IntRange.EMPTY
        private set

    override fun addTask(id: Int, task: Task) {
        taskMap[id] = task
        checkTaskChange()
    }

    override fun isEmpty(): Boolean {
        return taskMap.isEmpty()
    }

    /**
     * Negative ids are ignored. A non-negative id is removed from both maps.
     */
    override fun removeTask(id: Int, taskRecycle: Task?) {
        if (id >= 0) {
            taskMap.remove(id)
            trashTaskMap.remove(id)
        }
    }

    override fun size(): Int {
        return taskMap.size
    }

    fun updateRange(core: IntRange, all: IntRange) {
        // If either range is invalid, both ranges reset to EMPTY and taskMap is cleared, with no
        // change notification.
        if (core.isInvalid() || all.isInvalid()) {
            coreRange = IntRange.EMPTY
            allRange = IntRange.EMPTY
            taskMap.clear()
            return
        }

        coreRange = core
        allRange = all

        // 从 回收任务列表 还原缓存任务到 维护任务列表 taskMap
        trashTaskMap.forEach { entry ->
            run {
                val id = entry.key
                // If the id is already in taskMap, the existing task stays and the trash copy is
                // dropped.
                trashTaskMap.remove(id)?.apply {
                    if (taskMap[id] == null) {
                        taskMap[id] = this
                        GLog.d(tag, "filterCacheTask back to taskMap: $id  size ${taskMap.size}")
                    }
                }
            }
        }

        checkTaskChange()
    }
}
