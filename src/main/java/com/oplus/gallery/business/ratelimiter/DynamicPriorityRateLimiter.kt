/*
 * Queues prioritized tasks and runs at most maxConcurrency of them at a time. send stores a record
 * in the pending map and calls triggerExecutingTask, which moves the smallest pending record by
 * DATA order into the executing map and hands it to the worker. The record runs the task's
 * replyTask with a TaskReplyImpl. A reply, a thrown exception or a cancel all end in finish, which
 * calls onTaskDone once to drop the record and start the next pending one. Both maps are guarded
 * by the limiter's monitor, and priority comparisons also run inside the IComparatorLocker.
 */
package com.oplus.gallery.business.ratelimiter

import com.oplus.gallery.foundation.util.debug.GLog
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong

/**
 * [DynamicPriorityRateLimiter] 是一个动态优先级的限流器。
 *
 * 特点：
 * - 通过泛型参数 [DATA] 定义任务数据类型，并通过接口 [ITaskWorker] 与执行者解耦，
 *   默认的 [ITaskWorker] 在同线程执行，不发生线程切换。
 *
 * - 通过接口 [IComparatorLocker] 和数据子类 [DATA] 实现 [Comparable] 接口，实现锁与比较器解耦，
 *   根据比较优先级选取待执行的任务。
 *
 * - 通过 [maxConcurrency] 参数限制同时执行的任务个数，默认为 2。
 *
 * - 任务组成：
 *   - 数据 [DATA]。
 *   - 任务回调实现 [replyTask]: 默认为回复任务，并结束执行。
 *   - 取消回调实现 [onCancel] 函数，用于自定义，无默认。
 *   - 失败回调实现 [onFailed] 函数，用于自定义，无默认。
 *   - 完成回调实现 [onFinish] 函数，用于自定义，无默认。
 *
 * - 向 [DynamicPriorityRateLimiter] 发送任务 [Task] 后，任务进入等待列表，
 *   只要当前执行中的任务记录数 [executingRecords] 小于 [maxConcurrency]，新增的任务会立即触发执行。
 *   接着按比较规则选取最小的任务进入执行列表 [executingRecords]，之后将通过 [taskWorker] 执行该任务。
 *
 * - 任务结束时，由限流器回调结束标识，
 *   并从执行列表 [executingRecords] 中移除任务记录，同时触发执行新的任务。
 *
 * - 发送的任务并非直接执行 [Task]，而是直接执行初始的 任务实现 [replyTask]，并将对应的 任务回应 [ITaskReply] 传递进去，
 *   后续直接通过 任务回应 [ITaskReply] 的方法，来回复任务结果。
 *
 * 在实现逻辑中，[Task] 是用户实例，区别于执行中带状态的 [TaskRecord]，
 * 在发送任务 [Task] 后，任务记录在等待列表 [pendingRecords] 中维护着。
 */
@Suppress("unused")
class DynamicPriorityRateLimiter<DATA : Comparable<DATA>>(
    var maxConcurrency: Int = 2,
    private val taskWorker: ITaskWorker = object : ITaskWorker {},
    private val comparatorLocker: IComparatorLocker = object : IComparatorLocker {},
) {

    companion object {
        private const val TAG = "DynamicPriorityRateLimiter"
        /**
         * Shared by every limiter instance and DATA type, so ids are unique process-wide and the
         * first one handed out is 1.
         */
        private val taskIdCounter = AtomicLong(0L)
    }

    /** 限流器的任务，按 [data] 比较优先级 */
    open class Task<DATA : Comparable<DATA>> @JvmOverloads constructor(
        val data: DATA,
        replyTask: (ITaskReply) -> Unit = { it.reply() },
    ) : Comparable<Task<DATA>> {
        // The id is drawn only when first read, normally in send, so ids follow send order, not
        // construction order.
        private val lazyId = lazy { taskIdCounter.incrementAndGet() }
        val id: Long by lazyId
        internal var replyTask: (ITaskReply) -> Unit = replyTask
        internal var onCanceledCallback: ((ITaskReply) -> Unit)? = null
            private set
        internal var onFailedCallback: ((ITaskReply, Throwable) -> Unit)? = null
            private set
        internal var onFinishedCallback: ((ITaskReply) -> Unit)? = null
            private set

        /** 重新设置任务实现 [replyTask] */
        fun onExecute(replyTask: (ITaskReply) -> Unit): Task<DATA> = apply { this.replyTask = replyTask }

        fun onCancel(callback: (ITaskReply) -> Unit): Task<DATA> = apply { onCanceledCallback = callback }

        fun onFailed(callback: (ITaskReply, Throwable) -> Unit): Task<DATA> = apply { onFailedCallback = callback }

        fun onFinish(callback: (ITaskReply) -> Unit): Task<DATA> = apply { onFinishedCallback = callback }

        override fun compareTo(other: Task<DATA>): Int = data.compareTo(other.data)

        override fun toString(): String = StringBuilder("Task(data=").append(data).append(')').toString()
    }

    /** 任务回应，通过 [reply] 回复任务结果并结束任务 */
    interface ITaskReply {
        val taskId: Long
        val isCanceled: Boolean

        val isFinished: Boolean
        val isReplied: Boolean
        fun reply()
    }

    private class TaskReplyImpl<DATA : Comparable<DATA>>(
        val task: Task<DATA>,
        private val onFinishCallback: (ITaskReply) -> Unit,
    ) : ITaskReply {
        val canceled = AtomicBoolean(false)
        val finished = AtomicBoolean(false)

        /** 回复状态，任务的消费者可以使用该字段判断是否回复状态。 */
        val replied = AtomicBoolean(false)

        override val taskId: Long get() = task.id
        override val isCanceled: Boolean get() = canceled.get()
        override val isFinished: Boolean get() = finished.get()
        override val isReplied: Boolean get() = replied.get()

        /**
         * Marks the reply before finishing, so a later reply is ignored and a task ended by cancel
         * or failure keeps isReplied false.
         */
        override fun reply() {
            if (replied.compareAndSet(false, true)) {
                finish()
            }
        }

        /**
         * The compareAndSet makes the limiter's bookkeeping and onFinish run at most once, even
         * when reply, failure and cancel race. The limiter is notified before the user's onFinish
         * callback.
         */
        fun finish() {
            if (finished.compareAndSet(false, true)) {
                onFinishCallback(this@TaskReplyImpl)
                task.onFinishedCallback?.invoke(this@TaskReplyImpl)
            }
        }

        override fun toString(): String = StringBuilder("TaskReplyImpl(taskId=").append(taskId)
            .append(", isCanceled=").append(isCanceled)
            .append(", isFinished=").append(finished.get())
            .append(", isReplied=").append(isReplied)
            .append(')').toString()
    }

    private data class TaskRecord<DATA : Comparable<DATA>>(val task: Task<DATA>, val taskReply: TaskReplyImpl<DATA>) :
        Runnable, Comparable<TaskRecord<DATA>> {
        /** 任务是否已开始执行或已取消，保证只执行一次 */
        val started = AtomicBoolean(false)

        override fun compareTo(other: TaskRecord<DATA>): Int = task.compareTo(other.task)

        /**
         * started is also set by cancel, so a worker that runs a cancelled record later does
         * nothing.
         */
        override fun run() {
            if (!started.compareAndSet(false, true)) return
            // If replyTask throws, onFailed runs first, then finish releases the concurrency slot.
            // Without finish the record would stay in executingRecords forever.
            runCatching { task.replyTask(taskReply) }.onFailure {
                taskReply.task.onFailedCallback?.invoke(taskReply, it)
                taskReply.finish()
            }
        }
    }

    // Counts tasks that were sent and not yet finished. It is only read for log output.
    private val unfinishedCount = AtomicLong(0L)
    private val pendingRecords: MutableMap<Long, TaskRecord<DATA>> = HashMap()
    private val executingRecords: MutableMap<Long, TaskRecord<DATA>> = HashMap()

    // Monitors are reentrant, so with the default same-thread worker a synchronous reply re-enters
    // here from inside triggerExecutingTask. The next task then starts recursively.
    private fun onTaskDone(reply: ITaskReply) {
        synchronized(this) {
            unfinishedCount.decrementAndGet()
            executingRecords.remove(reply.taskId)
            triggerExecutingTask()
        }
    }

    /**
     * 任务实现者，实现执行者与限流器解耦。
     */
    interface ITaskWorker {

        /** 执行任务，默认在当前线程执行 */
        fun execute(runnable: Runnable) = runnable.run()

        /** 取消任务的 Runnable，默认不做处理 */
        fun cancel(runnable: Runnable) {
        }
    }

    // Brackets the priority comparison so that implementations can keep the state read by
    // compareTo steady while the minimum is chosen.
    interface IComparatorLocker {
        fun lock() {}
        fun unlock() {}

        companion object {
            /** 在 [lock] 与 [unlock] 之间执行 [action] */
            internal infix fun <T> IComparatorLocker.withLock(action: () -> T): T {
                lock()
                try {
                    return action()
                } finally {
                    unlock()
                }
            }
        }
    }

    @Synchronized
    fun send(task: Task<DATA>): Long {
        unfinishedCount.incrementAndGet()
        val taskReply = TaskReplyImpl(task, ::onTaskDone)
        val record = TaskRecord(task, taskReply)
        val id = task.id
        // Sending the same Task twice reuses its id and replaces the earlier pending record.
        pendingRecords[id] = record
        triggerExecutingTask()
        return id
    }

    @Synchronized
    fun cancel(id: Long): Boolean {
        // Pending records never reached the worker, so they need no worker-side cancel.
        if (cancelRecord(pendingRecords, id) {}) return true
        if (cancelRecord(executingRecords, id, taskWorker::cancel)) return true

        GLog.w(TAG) {
            StringBuilder("[cancel] task(").append(id).append(") not found").toString()
        }
        return false
    }

    private fun cancelRecord(
        records: MutableMap<Long, TaskRecord<DATA>>,
        id: Long,
        callback: (TaskRecord<DATA>) -> Unit,
    ): Boolean {
        val record = records[id] ?: return false
        // The callback runs before the record is marked, so the worker sees the record still in
        // its executing state.
        callback(record)

        val taskReply = record.taskReply
        if (taskReply.canceled.compareAndSet(false, true)) {
            taskReply.task.onCanceledCallback?.invoke(taskReply)
        }
        // Blocks any later run of this record, including one already queued in the worker.
        record.started.compareAndSet(false, true)
        records.remove(id)
        // finish goes through onTaskDone, which frees the slot and starts the next pending task.
        // For a pending record, its executing-map removal is a no-op.
        record.taskReply.finish()
        return true
    }

    @Synchronized
    private fun triggerExecutingTask() {
        // Each call starts at most one task. Each send and each completion triggers one call, so
        // with maxConcurrency 2 and three sends, the third waits until one task finishes.
        if (executingRecords.size >= maxConcurrency) {
            GLog.d(TAG) {
                StringBuilder("[triggerExecutingTask] unfinishedSize=").append(unfinishedCount.get())
                    .append(", remainSize=").append(pendingRecords.size)
                    .append(", executingSize=").append(executingRecords.size).toString()
            }
            return
        }

        val nextRecord = if (pendingRecords.isEmpty()) {
            null
        } else {
            with(IComparatorLocker) {
                comparatorLocker withLock {
                    // The smallest data wins: with Int data 5, 2 and 9 pending, the task with 2
                    // runs first. Ties go to whichever record comes first in HashMap iteration,
                    // which is not send order.
                    pendingRecords.values.filterNotNull().minOrNull()?.also {
                        pendingRecords.remove(it.task.id)
                    }
                }
            }
        }
        if (nextRecord == null) {
            GLog.d(TAG) {
                StringBuilder("[triggerExecutingTask] unfinishedSize=").append(unfinishedCount.get())
                    .append(", remainSize=").append(pendingRecords.size)
                    .append(", executingSize=").append(executingRecords.size)
                    .append("nextRecord=").append(this).toString()
            }
            return
        }

        // The record is registered before execute, because a synchronous finish inside execute
        // removes it. Registering it afterwards would leave a finished task holding a slot.
        executingRecords[nextRecord.task.id] = nextRecord
        taskWorker.execute(nextRecord)
    }
}
