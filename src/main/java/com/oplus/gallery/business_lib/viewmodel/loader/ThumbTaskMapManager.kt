/*
 * Hands out thumbnail tasks one at a time. Tasks added with a negative index wait in their own
 * list and are popped first, in the order they were added. Indexed tasks are looked up in taskMap
 * by three searchers, each keeping its own left and right cursor: first inside coreRange, then
 * across allRange. When a search misses after taskChanged was set, every cursor goes back to
 * coreRange.first and the pop runs again. When nothing matches, tasks keyed outside allRange move
 * to trashTaskMap and null is returned.
 */
package com.oplus.gallery.business_lib.viewmodel.loader

import androidx.annotation.VisibleForTesting
import com.oplus.gallery.basebiz.task.IThumbTask
import com.oplus.gallery.basebiz.task.TaskMapManager
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.math.isInvalid
import java.util.concurrent.CopyOnWriteArrayList

/**
 * 任务以顺序遍历的方式逐个从TaskMap中取出，如果队列有窗口范围控制，则范围内的任务优先取出，并优先按照与FirstVisibleItemIndex的估算距离大小来取出任务，否则全局遍历取出。
 * 高优任务没有固定顺序，仅按照存入的顺序遍历。
 *
 * @param TASK 缩略图的任务对象
 */
open class ThumbTaskMapManager<TASK : IThumbTask>(tag: String) : TaskMapManager<TASK>(tag) {

    /**
     * List order sets priority within each phase: a local task beats a cloud task, which beats a
     * local-retry task. A cloud task inside coreRange still beats a local task outside it.
     */
    private val searchers: List<Searcher<TASK>> = listOf(
        LocalTaskSearcher(),
        CloudTaskSearcher(),
        LocalRetryTaskSearcher()
    )

    /**
     * Filled by popNextTask only while debugLogEnable is true. It is flushed once it passes 500
     * chars; printTaskLog reads and clears it while holding a lock on the buffer itself.
     */
    private val logBuffer = StringBuffer()
    var debugLogEnable = false

    /**
     * Tasks added with a negative index skip the searchers and are popped in FIFO order before any
     * indexed task.
     */
    private val unindexedTasks: CopyOnWriteArrayList<TASK> = CopyOnWriteArrayList()

    private fun describeState(): String {
        // Produces text such as "tag,v[coreRange],a[allRange],find[...]", with each searcher
        // printed by its toString.
        return "$tag,v[$coreRange],a[$allRange]," + "find" + searchers
    }

    /**
     * 任务有变化时，将所有查找器重置到可见区域起点，并返回是否发生了重置。
     */
    private fun resetSearchersIfChanged(): Boolean {
        // compareAndSet clears the flag in the same step, so only one reset happens per change. A
        // second miss without a new change returns false, which ends the retry recursion in
        // popNextTask.
        if (taskChanged.compareAndSet(true, false)) {
            for (searcher in searchers) {
                searcher.reset(coreRange.first)
            }
            return true
        }
        return false
    }

    override fun isEmpty(): Boolean {
        // Both stores must be empty, or popNextTask would return null while unindexed tasks still
        // wait.
        return super.isEmpty() && unindexedTasks.isEmpty()
    }

    override fun printTaskLog() {
        if (debugLogEnable) {
            synchronized(logBuffer) {
                if (logBuffer.isNotBlank()) {
                    GLog.d("TIMELINE.ThumbTaskMapManager", "printTaskLog. ${describeState()} $logBuffer")
                    logBuffer.delete(0, logBuffer.length)
                }
            }
        }
    }

    override fun addTask(taskIndex: Int, task: TASK) {
        // For example, addTask(-1, t) queues t in unindexedTasks, while addTask(0, t) is stored
        // under key 0 by the parent.
        if (taskIndex < 0) {
            unindexedTasks.add(task)
        } else {
            super.addTask(taskIndex, task)
        }
    }

    @Suppress("ComplexMethod", "NestedBlockDepth")
    override fun popNextTask(): TASK? {
        if (isEmpty()) {
            // Once cleared here, the flag must be set again by a later change before the cursors
            // can be reset.
            taskChanged.set(false)
            return null
        }

        if (unindexedTasks.isNotEmpty()) {
            return unindexedTasks.removeAt(0)
        }

        var foundTaskKey = -1
        for (searcher in searchers) {
            // Visible phase. The cursors persist between calls, so each searcher continues where
            // it stopped instead of rescanning keys it already passed.
            foundTaskKey = searcher.findNextVisibleIndex(taskMap, coreRange)

            // A miss after a change may mean new tasks sit behind the cursors, so all cursors are
            // reset and the pop is retried from scratch.
            if (foundTaskKey < 0 && resetSearchersIfChanged()) {
                if (debugLogEnable) {
                    logBuffer.append(",restartV")
                }
                return popNextTask().also { if (it == null) onPopNextTask(it, foundTaskKey) }
            }
            if (foundTaskKey >= 0) {
                break
            }
        }
        if (foundTaskKey < 0) {
            for (searcher in searchers) {
                // Active phase. It is reached only when no searcher matched in coreRange, and it
                // reuses the cursors the visible phase left just outside coreRange.
                foundTaskKey = searcher.findNextActiveIndex(taskMap, allRange)

                if (foundTaskKey < 0 && resetSearchersIfChanged()) {
                    if (debugLogEnable) {
                        logBuffer.append(",restartA")
                    }
                    return popNextTask().also { if (it == null) onPopNextTask(it, foundTaskKey) }
                }

                if (foundTaskKey >= 0) {
                    break
                }
            }
        }

        if (debugLogEnable) {
            logBuffer.append(",$foundTaskKey")
            if (logBuffer.length > 500) {
                printTaskLog()
            }
        }

        // With no match, every remaining indexed key is either outside allRange or already passed
        // by all cursors; only the former are moved to trashTaskMap.
        if (foundTaskKey < 0) {
            if (taskMap.isNotEmpty()) {
                val builder: StringBuilder = StringBuilder()
                // filterKeys builds a new map, so taskMap is not modified while it is being
                // iterated.
                val clearMap = taskMap.filterKeys {
                    it < allRange.first || it > allRange.last
                }
                GLog.d(
                    "TIMELINE.ThumbTaskMapManager",
                    "clearTaskOutOfRange. range $allRange, " +
                            "clearMap.size: ${clearMap.size}, trashTaskMap.size: ${trashTaskMap.size} "
                )
                clearMap.forEach { (key, value) ->
                    val task = taskMap.remove(key)
                    if (task != null) {
                        trashTaskMap[key] = task
                        if (debugLogEnable) {
                            builder.append("[$key:${value.id}]")
                            // Logs in chunks of about 500 chars, so a large clear never builds one
                            // huge line.
                            if (builder.length > 500) {
                                GLog.d(
                                    "TIMELINE.ThumbTaskMapManager",
                                    "clearTaskOutOfRange. ${describeState()}".plus(", $builder")
                                )
                                builder.clear()
                            }
                        }
                    }
                }
                GLog.d(
                    "TIMELINE.ThumbTaskMapManager",
                    "clearTaskOutOfRange. trashTaskMap.size: ${trashTaskMap.size}, ${describeState()}, $builder"
                )
            }

            return null
        } else {
            // Removing by key keeps a cursor that revisits this key after a reset from returning
            // the same task twice.
            return taskMap.remove(foundTaskKey).also {
                if (isEmpty()) {
                    taskChanged.set(false)
                }
                onPopNextTask(it, foundTaskKey)
            }
        }
    }

    /**
     * Hook for subclasses, called with the key after an indexed task is popped, and with null
     * after a restarted search finds nothing. It is not called for unindexed tasks.
     */
    open fun onPopNextTask(task: TASK?, foundTaskKey: Int) {
    }

    /**
     * 按顺序查找可见区域内或可见区域以外的符合条件的任务位置。
     *
     * 从可见区域起始位置向两侧开始查找符合条件的任务，如果找到了，则用作索引值。
     * 有可能在查找到可见区域窗口范围或者超出范围尾部时未找到符合条件的任务。
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    abstract class Searcher<TASK : IThumbTask> {

        @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
        var searchLeft: Int = 0

        @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
        var searchRight: Int = 0

        abstract fun predicate(task: TASK): Boolean

        fun findNextVisibleIndex(map: Map<Int, TASK>, range: IntRange): Int {
            var foundTaskKey = -1
            // An invalid range or an empty map returns -1 and leaves the cursors where they are.
            if (range.isInvalid()) {
                return foundTaskKey
            }

            if (map.isEmpty()) {
                return foundTaskKey
            }

            // Checks searchLeft, then searchRight only if nothing matched, stepping each cursor
            // outward. For example, after reset(10) with range 10..15, the keys visited are 10,
            // 10, then 11 to 15, because the left cursor drops to 9 and leaves the range.
            while (foundTaskKey < 0 && (searchLeft in range || searchRight in range)) {
                if (searchLeft in range) {
                    map[searchLeft]?.run {
                        if (predicate(this)) {
                            foundTaskKey = searchLeft
                        }
                    }
                    searchLeft--
                }
                if (foundTaskKey < 0) {
                    if (searchRight in range) {
                        map[searchRight]?.run {
                            if (predicate(this)) {
                                foundTaskKey = searchRight
                            }
                        }
                        searchRight++
                    }
                }
            }

            return foundTaskKey
        }

        fun findNextActiveIndex(map: Map<Int, TASK>, range: IntRange): Int {
            if (range.isInvalid()) {
                return -1
            }

            if (map.isEmpty()) {
                return -1
            }

            var foundTaskKey = -1
            while (foundTaskKey < 0 && (searchLeft in range || searchRight in range)) {
                // Moves the cursor with more keys still ahead of it, and ties go right. For
                // example, with allRange 0..100, left at 20 and right at 30, right advances alone
                // up to 81. From then on the two cursors alternate.
                if (searchLeft - range.first > range.last - searchRight) {
                    if (searchLeft in range) {
                        map[searchLeft]?.run {
                            if (predicate(this)) {
                                foundTaskKey = searchLeft
                            }
                        }
                        searchLeft--
                    }
                } else {
                    if (searchRight in range) {
                        map[searchRight]?.run {
                            if (predicate(this)) {
                                foundTaskKey = searchRight
                            }
                        }
                        searchRight++
                    }
                }
            }
            return foundTaskKey
        }

        fun reset(firstVisibleItem: Int) {
            // Both cursors start on the same key, so the first visible scan checks that key twice.
            searchLeft = firstVisibleItem
            searchRight = searchLeft
        }

        override fun toString(): String {
            return StringBuilder().apply {
                append(this@Searcher.javaClass.simpleName)
                append('(')
                append(searchLeft)
                append(", ")
                append(searchRight)
                append(')')
            }.toString()
        }
    }

    /**
     * 查找本地解码的任务位置。
     */
    class LocalTaskSearcher<TASK : IThumbTask> : Searcher<TASK>() {
        override fun predicate(task: TASK): Boolean {
            return (task.getTaskType() == IThumbTask.TaskType.LOCAL)
        }
    }

    /**
     * 查找云端解码的任务位置。
     */
    class CloudTaskSearcher<TASK : IThumbTask> : Searcher<TASK>() {
        override fun predicate(task: TASK): Boolean {
            return (task.getTaskType() == IThumbTask.TaskType.CLOUD)
        }
    }

    class LocalRetryTaskSearcher<TASK : IThumbTask> : Searcher<TASK>() {
        /**
         * Asked last, so a local-retry task is taken only when no local or cloud task matches in
         * the same phase.
         */
        override fun predicate(task: TASK): Boolean {
            return (task.getTaskType() == IThumbTask.TaskType.LOCAL_RETRY)
        }
    }

    companion object {
        /**
         * addTask sends this index, like any negative one, to unindexedTasks.
         */
        const val FIRST_PRIORITY_INDEX = -1
    }
}
