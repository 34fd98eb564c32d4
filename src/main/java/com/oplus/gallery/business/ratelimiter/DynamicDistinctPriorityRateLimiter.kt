/*
 * Wraps a priority rate limiter so that it tracks one task id per string key. Each send builds a
 * limiter task whose callbacks forward to the caller's PositionTask. It then records that task's
 * id under the data's key, cancels any id the key already held, and submits the task. Work runs
 * through an IWorkScheduler, adapted by SchedulerTaskWorker. When a task finishes, its key is
 * cleared only if the key still maps to that task's id.
 */
package com.oplus.gallery.business.ratelimiter

import com.oplus.gallery.foundation.util.debug.GLog

/**
 * 基于 DynamicPriorityRateLimiter 二次封装，实现去重
 */
open class DynamicDistinctPriorityRateLimiter<TD : DynamicDistinctPriorityRateLimiter.TaskData<TD>>(
    maxConcurrency: Int = 2,
    workScheduler: IWorkScheduler,
    comparatorLocker: DynamicPriorityRateLimiter.IComparatorLocker = object : DynamicPriorityRateLimiter.IComparatorLocker {}
) {

    // Maps each TaskData key to the id of the latest limiter task sent for it.
    private val taskIds: MutableMap<String, Long> = HashMap()

    private val rateLimiter: DynamicPriorityRateLimiter<TD> = DynamicPriorityRateLimiter(
        maxConcurrency,
        SchedulerTaskWorker(workScheduler),
        comparatorLocker
    )

    fun cancel(taskData: TD): Boolean {
        // Removing the key first means a later onFinish for that id finds nothing to remove; an
        // untracked key returns false, otherwise the limiter's cancel result is returned.
        return taskIds.remove(taskData.key)?.let { taskId ->
            rateLimiter.cancel(taskId)
        } ?: false
    }

    // A repeated key replaces the tracked id and cancels the earlier task. The result is
    // always true.
    fun send(
        taskData: TD,
        task: PositionTask<TD>
    ): Boolean {
        // Every callback below closes over the taskData argument, not task.taskData, which send
        // never reads or sets.
        DynamicPriorityRateLimiter.Task(taskData)
            .onExecute { reply ->
                task.onExecuteCallback.invoke(
                    taskData,
                    reply.isCanceled,
                    ITaskReply(reply::reply)
                )
            }.onCancel { reply ->
                GLog.d(TAG) {
                    "[send] exec canceled, " +
                            "task.taskData = ${taskData}, id=${reply.taskId}, isExecuted=${reply.isReplied}"
                }
                task.onCanceledCallback?.invoke(taskData)
            }.onFailed { reply, throwable ->
                GLog.e(TAG, throwable) {
                    "[send] exec failed, " +
                            "task.taskData = ${taskData}, id=${reply.taskId}, error=${throwable}"
                }
                task.onFailedCallback?.invoke(taskData, reply.isCanceled, throwable)
            }.onFinish { reply ->
                GLog.d(TAG) {
                    "[send] exec finished, " +
                            "task.taskData = ${taskData}, id=${reply.taskId}, isExecuted=${reply.isReplied}"
                }
                // The two-argument remove drops the entry only while it still holds this task's
                // id; e.g. key "a" sent as id 1 and then id 2: when id 1 finishes, "a" still maps
                // to 2.
                taskIds.remove(taskData.key, reply.taskId)
                // The caller's finish callback runs after the key has been cleared, so it may send
                // the same key again.
                task.onFinishedCallback?.invoke(taskData, reply.isCanceled)
            }.also { limiterTask ->
                taskIds.put(taskData.key, limiterTask.id)?.let { previousId ->
                    rateLimiter.cancel(previousId)
                }
                // The id is stored before the task is submitted, so an onFinish reached during
                // send already finds it in the map.
                rateLimiter.send(limiterTask)
            }
        return true
    }

    // By default, schedule runs the runnable inline on the calling thread and unschedule does
    // nothing.
    interface IWorkScheduler {
        fun schedule(runnable: Runnable) {
            runnable.run()
        }

        fun unschedule(runnable: Runnable) {}
    }

    // Adapts IWorkScheduler to the limiter's worker: execute maps to schedule, cancel to
    // unschedule.
    class SchedulerTaskWorker(
        private val scheduler: IWorkScheduler
    ) : DynamicPriorityRateLimiter.ITaskWorker {
        override fun cancel(runnable: Runnable) {
            scheduler.unschedule(runnable)
        }

        override fun execute(runnable: Runnable) {
            scheduler.schedule(runnable)
        }
    }

    // The setters return the same instance so they can be chained; the default execute callback
    // replies at once without doing any work.
    open class PositionTask<TD: TaskData<TD>>(
        internal var onExecuteCallback: (taskData: TD, isCanceled: Boolean, reply: ITaskReply) -> Unit = { _, _, taskReply -> taskReply.reply() },
    ) {
        var taskData: TD? = null

        internal var onCanceledCallback: ((taskData: TD) -> Unit)? = null
            private set

        internal var onFinishedCallback: ((taskData: TD, isCanceled: Boolean) -> Unit)? = null
            private set

        internal var onFailedCallback: ((taskData: TD, isCanceled: Boolean, throwable: Throwable) -> Unit)? = null
            private set

        fun onCancel(
            callback: (taskData: TD) -> Unit
        ) = this.apply {
            this.onCanceledCallback = callback
        }

        fun onExecute(
            replyTask: (taskData: TD, isCanceled: Boolean, reply: ITaskReply) -> Unit
        ) = this.apply {
            this.onExecuteCallback = replyTask
        }

        fun onFailed(
            callback: (taskData: TD, isCanceled: Boolean, throwable: Throwable) -> Unit
        ) = this.apply {
            this.onFailedCallback = callback
        }

        fun onFinish(
            callback: (taskData: TD, isCanceled: Boolean) -> Unit
        ) = this.apply {
            this.onFinishedCallback = callback
        }

        override fun toString(): String {
            return "PositionTask(taskData = $taskData)"
        }
    }

    fun interface ITaskReply {
        fun reply()
    }

    // Deduplication uses only key, so two data with equal keys replace each other however
    // compareTo orders them.
    abstract class TaskData<Data>(val key: String) : Comparable<Data> {}

    companion object {
        private const val TAG = "DynamicDistinctPriorityRateLimiter"
    }
}
