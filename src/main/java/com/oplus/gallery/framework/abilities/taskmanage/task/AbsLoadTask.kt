/*
 * Runs one load task through a fixed lifecycle: `run()` calls `onStart`, checks the interrupt
 * flag, calls the subclass's `onRunning`, then calls either `onFinished` or `onCancelled`. Each of
 * these hooks updates `runningState` and the timing fields and notifies `iLoadTaskCallback`. The
 * `thread` field is set in `onStart` and cleared when the body ends, and `interrupt()` acts only
 * through it. Equality and hashing identify a task by its name, owner id, type, interruptibility
 * and extra, while ordering depends on priority alone.
 */
package com.oplus.gallery.framework.abilities.taskmanage.task

import androidx.annotation.IntRange
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GProperty
import com.oplus.gallery.framework.abilities.taskmanage.ILoadTaskOwner

/**
 * Runtime model for a task that can be scheduled and executed asynchronously.
 */
abstract class AbsLoadTask<TaskResult>(
    name: String = DEFAULT_TASK_NAME,
    open val taskOwner: ILoadTaskOwner,
    @IntRange(from = 0, to = 100)
    priority: Int = DEFAULT_PRIORITY,
    open val entrance: String? = null,
    open val isInterruptable: Boolean = false,
    open val taskType: TaskType = TaskType.DB
) : Runnable, Comparable<AbsLoadTask<TaskResult>> {

    companion object {
        private const val TAG = "AbsLoadTask"

        const val DEFAULT_TASK_NAME = "LoadTask"

        /**
         * Background priorities span 11 to 100 and foreground priorities span 0 to 10. The default
         * priority sits at the background end. `INVALID_PRIORITY` lies outside the constructor's
         * 0..100 range.
         */
        const val BG_HIGHEST_PRIORITY = 11
        const val BG_LOWEST_PRIORITY = 100
        const val DEFAULT_PRIORITY = BG_LOWEST_PRIORITY
        const val INVALID_PRIORITY = -1

        const val FG_HIGHEST_PRIORITY = 0
        const val FG_LOWEST_PRIORITY = 10

        // The entrance used when the content changes.
        const val CONTENT_CHANGE_ENTRANCE = "onContentChanged"
    }

    /**
     * 任务名称.
     */
    open val name: String = name

    /**
     * 获取任务结果.
     */
    private var result: TaskResult? = null

    /**
     * 获取当前任务所在线程.
     */
    @Volatile
    private var thread: Thread? = null

    /**
     * 获取任务优先级.
     */
    open var priority: Int = priority

    /**
     * 获取任务耗时.
     */
    private var costTime: Long = 0

    /**
     * 获取任务开始时间.
     */
    private var startTime: Long = 0

    /**
     * 获取回调.
     */
    var iLoadTaskCallback: ILoadTaskCallback? = null

    /**
     * 获取任务状态.
     */
    var runningState: RunningState = RunningState.CREATED

    /**
     * 获取任务额外信息.
     */
    abstract val extra: String

    /**
     * 执行任务.
     */
    abstract fun onRunning(): TaskResult?

    override fun equals(other: Any?) = when {
        this === other -> true
        // Comparing runtime classes means tasks of two different subclasses are never equal, even
        // when every compared field matches.
        javaClass != other?.javaClass -> false
        else -> {
            other as AbsLoadTask<*>
            // Priority, entrance and running state are left out, so a task whose priority changed
            // still equals its earlier copy.
            name == other.name &&
                taskOwner.id == other.taskOwner.id &&
                taskType == other.taskType &&
                isInterruptable == other.isInterruptable &&
                extra == other.extra
        }
    }

    /**
     * Folds exactly the five fields used by `equals` with multiplier 31, so equal tasks always get
     * equal hashes.
     */
    override fun hashCode(): Int {
        var hash = name.hashCode()
        hash = hash * 31 + taskOwner.id.hashCode()
        hash = hash * 31 + taskType.hashCode()
        hash = hash * 31 + isInterruptable.hashCode()
        return hash * 31 + extra.hashCode()
    }

    /**
     * 尝试中断任务.
     */
    open fun interrupt() {
        // `thread` is null before `onStart` and after the task body ends, so calling this outside
        // a run does nothing.
        thread?.interrupt()
    }

    /**
     * 任务取消的回调.
     */
    open fun onCancelled() {
        costTime = System.currentTimeMillis() - startTime
        runningState = RunningState.CANCELED
        iLoadTaskCallback?.onCancel(this)
    }

    /**
     * 任务结束的回调
     */
    open fun onFinished(result: TaskResult?) {
        costTime = System.currentTimeMillis() - startTime
        runningState = RunningState.COMPLETED
        iLoadTaskCallback?.onComplete(this)
    }

    /**
     * 任务开始的回调.
     */
    open fun onStart() {
        startTime = System.currentTimeMillis()
        thread = Thread.currentThread()
        runningState = RunningState.RUNNING
        iLoadTaskCallback?.onStart(this)
    }

    /**
     * Execute the current task.
     */
    final override fun run() {
        // `onStart` runs outside the try, so the start callback fires even for a task that is
        // cancelled right away.
        onStart()
        try {
            // This reads the interrupt flag without clearing it. A thread interrupted before the
            // body starts never calls `onRunning`.
            if (Thread.currentThread().isInterrupted) {
                onCancelled()
                return
            }
            result = onRunning()
        } catch (e: InterruptedException) {
            if (GProperty.DEBUG) {
                GLog.d(TAG, "[run] catch task InterruptedException")
            }
            onCancelled()
            return
        } finally {
            // Both cancel paths run before this line, so `thread` is still set during
            // `onCancelled`. It is already null when `onFinished` runs.
            thread = null
        }
        // Sits outside the try, so an exception thrown by `onFinished` is not turned into a
        // cancellation.
        onFinished(result)
    }

    /**
     * 获取任务简要信息.
     */
    fun simpleMsg() = StringBuilder()
        .append("LoadTask(type=")
        .append(taskType)
        .append(", name='")
        .append(name)
        .append("', owner='")
        .append(taskOwner.id)
        .append("', entrance:'")
        .append(entrance)
        .append("', pri:'")
        .append(priority)
        .append("', extra:")
        .append(extra)
        .append(')')
        .toString()

    /**
     * 获取任务详细信息，包括优先级、名称、所属者、入口、线程、状态和耗时信息。
     */
    override fun toString() = StringBuilder().apply {
        append("(p:")
        append(priority)
        append(",name:")
        append(name)
        append(",owner:")
        append(taskOwner.id)
        append(",en:")
        append(entrance)
        append(",tid:")
        // Prints null until onStart records the thread, and again once the task body has ended.
        append(thread?.id)
        append(",s:")
        append(runningState)
        append(",cost:")
        append(costTime)
        append(",ex:【")
        append(extra)
        append("】)")
    }.toString()

    /**
     * A lower number sorts first. For example, priorities 0 and 10 give -1, and equal priorities
     * give 0 even when `equals` is false.
     */
    override fun compareTo(other: AbsLoadTask<TaskResult>): Int = when {
        priority < other.priority -> -1
        priority > other.priority -> 1
        else -> 0
    }

    /**
     * The running state of task.
     */
    enum class RunningState {
        CREATED, RUNNING, COMPLETED, CANCELED
    }

    /**
     * An enum list to describe how to handle refresh or diff task.
     *
     * @property needRefresh Should refresh or not
     * @property needDiff Should diff or not
     */
    enum class PendingTaskState(val needRefresh: Boolean, val needDiff: Boolean) {
        NONE(false, false),
        TASK_WITH_DIFF(true, true),
        TASK_WITHOUT_DIFF(true, false);

        companion object {
            /**
             * @param needRefresh Need to refresh or not.
             * @param needDiff Need to diff or not.
             * @return Suitable [PendingTaskState]
             */
            fun getSuitableState(needRefresh: Boolean, needDiff: Boolean) = if (needRefresh) {
                if (needDiff) {
                    TASK_WITH_DIFF
                } else {
                    TASK_WITHOUT_DIFF
                }
            } else {
                NONE
            }
        }
    }
}
