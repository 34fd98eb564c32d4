/*
 * Runs tasks on a standard thread pool whose workers can be held back before each new task starts.
 * pause() sets a flag under pauseLock, and each worker checks it in beforeExecute and waits on
 * resumeCondition until resume() clears the flag and wakes every waiter. Tasks already running are
 * not interrupted. Each task run is wrapped in a trace section that opens in beforeExecute and
 * closes in afterExecute.
 */
package com.oplus.gallery.framework.taskmanage.executor

import com.oplus.aiunit.vision.IgnoreRejectedExecution
import com.oplus.gallery.foundation.util.debug.GTrace
import java.util.concurrent.BlockingQueue
import java.util.concurrent.RejectedExecutionHandler
import java.util.concurrent.ThreadFactory
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.Condition
import java.util.concurrent.locks.Lock
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

class PauseableThreadPoolExecutor(
    corePoolSize: Int,
    maximumPoolSize: Int,
    keepAliveTime: Long,
    timeUnit: TimeUnit,
    blockingQueue: BlockingQueue<out Runnable>,
    threadFactory: ThreadFactory,
    rejectedExecutionHandler: RejectedExecutionHandler
) : ThreadPoolExecutor(
    corePoolSize,
    maximumPoolSize,
    keepAliveTime,
    timeUnit,
    blockingQueue as BlockingQueue<Runnable>,
    threadFactory,
    rejectedExecutionHandler
) {

    constructor(
        corePoolSize: Int,
        maximumPoolSize: Int,
        keepAliveTime: Long,
        timeUnit: TimeUnit,
        blockingQueue: BlockingQueue<out Runnable>,
        threadFactory: ThreadFactory
    ) : this(
        corePoolSize,
        maximumPoolSize,
        keepAliveTime,
        timeUnit,
        blockingQueue,
        threadFactory,
        IgnoreRejectedExecution.INSTANCE
    )

    /**
     * Guarded by pauseLock; it is only read or written while that lock is held.
     */
    private var paused = false
    private val pauseLock: Lock = ReentrantLock()
    private val resumeCondition: Condition = pauseLock.newCondition()

    override fun beforeExecute(t: Thread?, r: Runnable?) {
        // The section opens before checkPause, so time spent waiting while paused is counted
        // inside this task's trace.
        GTrace.traceBegin("PauseableThread.${t?.id}.${r?.javaClass?.simpleName}")
        checkPause()
    }

    override fun afterExecute(r: Runnable?, t: Throwable?) {
        super.afterExecute(r, t)
        GTrace.traceEnd()
    }

    /** 暂停时阻塞当前工作线程，直到被唤醒 */
    private fun checkPause() {
        pauseLock.withLock {
            // The loop re-checks the flag after every wake-up, so a spurious wake-up or a pause()
            // that lands before the lock is reacquired keeps the worker waiting.
            while (paused) {
                resumeCondition.await()
            }
        }
    }

    /**
     * Only tasks not yet started are held; submissions are still accepted and queue up until
     * resume().
     */
    fun pause() {
        pauseLock.withLock {
            paused = true
        }
    }

    fun resume() {
        pauseLock.withLock {
            paused = false
            // Wakes all waiting workers at once; signal() would release only one of them.
            resumeCondition.signalAll()
        }
    }

    companion object {
        const val DEFAULT_FLAG = 0
    }
}
