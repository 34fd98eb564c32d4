/*
 * Queues jobs for one scheduling session and hands them to the shared PriorityScheduler under a
 * per-session running limit. Callers submit work, which is wrapped in a Worker and appended to the
 * queue. The scheduler takes workers from the head through pollWorker, which raises runningSize,
 * and onFinish lowers it again and forwards to the scheduler. The queue, runningSize and limitSize
 * are changed under the shared ReentrantReadWriteLock. Every mutating method drops the calling
 * thread's read holds to take the write lock, and restores them before releasing it. After
 * terminal, new submissions are cancelled instead of queued.
 */
package com.oplus.gallery.standard_lib.scheduler.session

import androidx.annotation.VisibleForTesting
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GProperty
import com.oplus.gallery.standard_lib.scheduler.FutureListener
import com.oplus.gallery.standard_lib.scheduler.Job
import com.oplus.gallery.standard_lib.scheduler.JobContext
import com.oplus.gallery.standard_lib.scheduler.JobFinishCallback
import com.oplus.gallery.standard_lib.scheduler.PriorityScheduler
import com.oplus.gallery.standard_lib.scheduler.Worker
import java.util.Deque
import java.util.LinkedList
import java.util.concurrent.Future
import java.util.concurrent.locks.ReentrantReadWriteLock
import kotlin.concurrent.withLock

abstract class WorkerSession(
    name: String?,
    limit: Int,
    level: SessionLevel,
    lock: ReentrantReadWriteLock,
    scheduler: PriorityScheduler
) : Session<Worker<*>>(name, limit, level, lock, scheduler), JobFinishCallback {
    companion object {
        private const val TAG = "WorkerSession"
    }

    /**
     * Pending workers in submission order: offer appends at the tail and poll takes from the head,
     * so a session hands out its work first in, first out.
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PROTECTED)
    val queue: Deque<Worker<*>> = LinkedList()

    /**
     * Volatile so it can be read without the lock, as toString does; it is only set in terminal
     * while holding the write lock, which submit also holds when checking it.
     */
    @Volatile
    var isTerminated = false
        private set

    /**
     * Sets limitSize to change as the new absolute limit, not a delta. For example, last 2, change
     * 4 with three queued workers triggers scheduler.submit(), while last 4, change 2 does not.
     */
    fun changeLimitSize(change: Int) {
        val start = System.currentTimeMillis()
        val last = limitSize
        with(lock) {
            // A ReentrantReadWriteLock cannot upgrade read to write, so the thread's own read
            // holds are released first. If the thread already holds the write lock, the count is 0
            // and the write lock is simply reentered.
            val removedReadLockCount = writeHoldCount.takeIf { it == 0 }?.let { readHoldCount } ?: 0
            val readLock = readLock()
            repeat(removedReadLockCount) { readLock.unlock() }
            val writeLock = writeLock()
            writeLock.lock()
            try {
                limitSize = change
                sessionChange?.let { it(this@WorkerSession) }
            } finally {
                // Read holds are taken back before the write lock is dropped, which is a legal
                // downgrade, so the caller gets back exactly the holds it had with no unlocked
                // gap.
                repeat(removedReadLockCount) { readLock.lock() }
                writeLock.unlock()
            }
        }

        // size() takes the read lock afresh here, after the write lock has been released.
        if (size() > 0 && last < change) {
            scheduler.submit()
        }
        GLog.i(TAG) {
            "changeLimitSize: WorkerSession($name), last:$last, " +
                "change: $change, cost(${GLog.getTime(start)})"
        }
    }

    /**
     * 取消正在排队中的任务并清空队列
     */
    fun clear() {
        // When called from terminal the write lock is already held, so no read holds are released
        // and the write lock is just reentered.
        with(lock) {
            val removedReadLockCount = writeHoldCount.takeIf { it == 0 }?.let { readHoldCount } ?: 0
            val readLock = readLock()
            repeat(removedReadLockCount) { readLock.unlock() }
            val writeLock = writeLock()
            writeLock.lock()
            try {
                GLog.i(
                    TAG,
                    "clear: method is called it will cancel WorkerSession($name): ${queue.size} works."
                )
                val hadTasks = queue.isNotEmpty()
                // Only queued workers are cancelled, without interrupting; workers already handed
                // out keep running and runningSize is left as is.
                for (task in queue) {
                    task.cancel(false)
                }
                queue.clear()
                // Fires once after the queue is emptied. An empty queue fires no callback.
                if (hadTasks) {
                    sessionChange?.let { it(this@WorkerSession) }
                }
            } finally {
                repeat(removedReadLockCount) { readLock.lock() }
                writeLock.unlock()
            }
        }
    }

    /**
     * 全局任务调度器内正在运行的任务个数。
     */
    fun getGlobalRunningSize(): Int {
        return scheduler.runningSize
    }

    /**
     * Undoes the runningSize increment made when pollWorker handed out a worker, then notifies the
     * session listener.
     */
    override fun onFinish(worker: Worker<*>) {
        with(lock) {
            val removedReadLockCount = writeHoldCount.takeIf { it == 0 }?.let { readHoldCount } ?: 0
            val readLock = readLock()
            repeat(removedReadLockCount) { readLock.unlock() }
            val writeLock = writeLock()
            writeLock.lock()
            try {
                runningSize--
                sessionChange?.let { it(this@WorkerSession) }
            } finally {
                repeat(removedReadLockCount) { readLock.lock() }
                writeLock.unlock()
            }
        }

        if (GProperty.DEBUG_SCHEDULE) {
            GLog.i(
                TAG,
                "onFinish: WorkerSession($name) hash: ${worker.hashCode()}, " +
                    "queueSize: ${queue.size}, runningSize: $runningSize, limitSize: $limitSize"
            )
        }
        // The scheduler is told of the finish only after the session's write lock has been
        // released.
        scheduler.onFinish(worker)
    }

    /**
     * 获取任务。
     */
    override fun pollWorker(): Worker<*>? {
        // The first check skips locking when polling is not allowed. The check is repeated under
        // the write lock because another thread may have polled, or changed the limit, in between.
        if (canPollWorker()) {
            with(lock) {
                val removedReadLockCount = writeHoldCount.takeIf { it == 0 }?.let { readHoldCount } ?: 0
                val readLock = readLock()
                repeat(removedReadLockCount) { readLock.unlock() }
                val writeLock = writeLock()
                writeLock.lock()
                try {
                    if (canPollWorker()) {
                        // Returning from inside try still runs finally, so the read holds are
                        // restored. An empty queue yields null and leaves runningSize unchanged.
                        return queue.poll()?.also {
                            runningSize++
                            if (GProperty.DEBUG_SCHEDULE) {
                                GLog.i(
                                    TAG,
                                    "pollWorker: WorkerSession($name), hash: " +
                                        "${it.hashCode()}, after pull job,there are ${queue.size} " +
                                        "remaining, runningSize is $runningSize, limitSize is " +
                                        "$limitSize"
                                )
                            }
                        }
                    }
                } finally {
                    repeat(removedReadLockCount) { readLock.lock() }
                    writeLock.unlock()
                }
            }
        }
        return null
    }

    /**
     * 删除队列中指定类型的没执行的任务
     */
    fun removeTasks(clazz: Class<*>) {
        with(lock) {
            val removedReadLockCount = writeHoldCount.takeIf { it == 0 }?.let { readHoldCount } ?: 0
            val readLock = readLock()
            repeat(removedReadLockCount) { readLock.unlock() }
            val writeLock = writeLock()
            writeLock.lock()
            try {
                val iterator = queue.iterator()
                var removeCount = 0
                while (iterator.hasNext()) {
                    val task = iterator.next()
                    // isInstance also matches subclasses and implementations of clazz, and it
                    // tests the wrapped job rather than the Worker itself.
                    if (clazz.isInstance(task.job)) {
                        task.cancel(false)
                        iterator.remove()
                        ++removeCount
                    }
                }
                // Like clear, fires a single callback, and only when something was removed.
                if (removeCount > 0) {
                    sessionChange?.let { it(this@WorkerSession) }
                }
                GLog.i(
                    TAG,
                    "removeTasks: WorkerSession($name) will remove $clazz type works. " +
                        "size is $removeCount"
                )
            } finally {
                repeat(removedReadLockCount) { readLock.lock() }
                writeLock.unlock()
            }
        }
    }

    override fun size(): Int {
        // Read-only access needs only the shared read lock.
        lock.readLock().withLock {
            return queue.size
        }
    }

    /**
     * 提交一个任务到调度器。
     * @param jobFun 需要提交的任务。
     * @see Job
     */
    fun <R> submit(jobFun: (JobContext) -> R): Future<R> {
        return submit(jobFun, null)
    }

    /**
     * 提交一个任务到调度器。
     * @param jobFun 需要提交的任务。
     * @param callback 任务结束后的回调。
     * @see Job
     * @see FutureListener
     */
    fun <R> submit(jobFun: (JobContext) -> R, callback: ((Future<R>) -> Unit)? = null): Future<R> {
        // Adapts the lambda into a Job and the optional callback into a FutureListener; a null
        // callback stays null.
        return submit(Job { jc -> jobFun(jc) }, callback?.let { cb ->
            FutureListener { cb(it) }
        })
    }

    /**
     * 提交一个任务到调度器。
     * @param job 需要提交的任务。
     * @see Job
     */
    fun <R> submit(job: Job<R>): Future<R> {
        return submit(job, null)
    }

    /**
     * 提交一个任务到调度器。
     * @param job 需要提交的任务。
     * @param listener 任务结束后的回调。
     * @see Job
     * @see FutureListener
     */
    fun <R> submit(job: Job<R>, listener: FutureListener<R>? = null): Future<R> {
        return with(lock) {
            val removedReadLockCount = writeHoldCount.takeIf { it == 0 }?.let { readHoldCount } ?: 0
            val readLock = readLock()
            repeat(removedReadLockCount) { readLock.unlock() }
            val writeLock = writeLock()
            writeLock.lock()

            try {
                // The session itself is passed in, as the JobFinishCallback this class implements.
                val task: Worker<R> = Worker(name, job, listener, this@WorkerSession)
                if (GProperty.DEBUG_SCHEDULE) {
                    GLog.i(
                        TAG,
                        "submit: WorkerSession($name), hash: ${task.hashCode()}, " +
                            "after submit job,there are ${queue.size} remaining"
                    )
                }
                // isTerminated is read under the same write lock that terminal sets it under. A
                // submit racing terminal therefore either queues before the clear or is cancelled
                // here. Either way the caller gets a Future, already cancelled in the terminated
                // case.
                if (isTerminated) {
                    GLog.i(TAG, "task isTerminated cancel task, job: ${job.javaClass}")
                    task.cancel(false)
                } else {
                    queue.offer(task)
                    sessionChange?.let { it(this@WorkerSession) }
                }
                task
            } finally {
                repeat(removedReadLockCount) { readLock.lock() }
                writeLock.unlock()
            }
        }.also {
            // Runs after the locks are released, and also runs for a task that was just cancelled.
            scheduler.submit()
        }
    }

    /**
     * 将session标记为终结,并取消并移除所有排队中的任务
     */
    fun terminal() {
        with(lock) {
            val removedReadLockCount = writeHoldCount.takeIf { it == 0 }?.let { readHoldCount } ?: 0
            val readLock = readLock()
            repeat(removedReadLockCount) { readLock.unlock() }
            val writeLock = writeLock()
            writeLock.lock()
            try {
                GLog.i(
                    TAG,
                    "terminal: method is called it will cancel WorkerSession($name): ${queue.size} works."
                )
                // Setting the flag and emptying the queue under one write hold means no submit can
                // slip a task in between them.
                isTerminated = true
                // clear reenters the write lock held here instead of releasing read holds.
                clear()
            } finally {
                repeat(removedReadLockCount) { readLock.lock() }
                writeLock.unlock()
            }
        }
        // The session is removed from the scheduler outside the session lock.
        scheduler.removeSession(this)
    }

    override fun toString(): String {
        // size() takes the read lock; runningSize and limitSize are read without it.
        return "WorkerSession(" +
            "isTerminated=$isTerminated, " +
            "size=${size()}, " +
            "runningSize=$runningSize, " +
            "limitSize=$limitSize" +
            ") ${super.toString()}"
    }
}
