/*
 * Runs session jobs on a thread pool and keeps at most maximumPoolSize workers in flight. Sessions
 * are ordered in a SessionStack; created sessions are registered in a single SessionContainer. The
 * stack, the container and every session share one ReentrantReadWriteLock. Each finished Worker
 * calls onFinish, which frees a slot and calls submit again to pull more work from the stack.
 * Every reordering method first drops the calling thread's read holds, then takes the write lock,
 * and restores those read holds before releasing it.
 */
package com.oplus.gallery.standard_lib.scheduler

import androidx.annotation.VisibleForTesting
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GProperty
import com.oplus.gallery.foundation.util.math.MathUtil
import com.oplus.gallery.foundation.util.thread.PriorityThreadFactory
import com.oplus.gallery.standard_lib.scheduler.session.DeferredSession
import com.oplus.gallery.standard_lib.scheduler.session.PrioritySession
import com.oplus.gallery.standard_lib.scheduler.session.Session
import com.oplus.gallery.standard_lib.scheduler.session.SessionContainer
import com.oplus.gallery.standard_lib.scheduler.session.SessionLevel
import com.oplus.gallery.standard_lib.scheduler.session.SessionStack
import com.oplus.gallery.standard_lib.scheduler.session.WorkerSession
import java.io.PrintWriter
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.locks.ReentrantReadWriteLock

/**
 * priority scheduler <br></br>
 * it has some worker thread to run session in order <br></br>
 *
 */

class PriorityScheduler(private val executor: ThreadPoolExecutor = defaultThreadPool) : JobFinishCallback {

    /**
     * Counts workers handed to the executor that have not yet called onFinish. It is incremented
     * in submit and decremented in onFinish.
     */
    private val runningCount = AtomicInteger(0)
    /**
     * Passed to the container, the stack and every session created here, so all ordering changes
     * are serialized on it.
     */
    private val sessionLock = ReentrantReadWriteLock()
    val sessionContainer by lazy {
        SessionContainer(SESSION_NAME, SessionLevel.CONTAINER_LEVEL, sessionLock, this)
    }

    @VisibleForTesting
    internal val sessionStack by lazy { SessionStack(sessionLock) }

    init {
        // Puts the container into the stack at construction, so its sessions are ordered alongside
        // the others.
        bringToFront(sessionContainer)
    }

    val runningSize: Int
        get() {
            return runningCount.get()
        }


    /**
     * 执行
     */
    @Suppress("NestedBlockDepth")
    internal fun submit() {
        val readLock = sessionLock.readLock()
        // A ReentrantReadWriteLock cannot upgrade a read hold to a write lock; trying would
        // deadlock. So a thread with 2 read holds and no write hold unlocks twice first. A thread
        // that already holds the write lock can re-enter it, so it gets a count of 0.
        val readCount = if (sessionLock.writeHoldCount == 0) sessionLock.readHoldCount else 0
        repeat(readCount) {
            readLock.unlock() // 要想执行write锁，必须先释放read锁
        }
        val writeLock = sessionLock.writeLock()
        writeLock.lock()
        try {
            // Starts at most AVERAGE_LOAD (2) workers per call. For example, with maximumPoolSize
            // 6 and runningCount 5, the first pass submits one worker (count 6) and the second
            // sees 6 >= 6 and skips. return@repeat only ends the current pass.
            repeat(AVERAGE_LOAD) {
                if (runningCount.get() >= executor.maximumPoolSize) {
                    if (GProperty.DEBUG_SCHEDULE) {
                        GLog.d(TAG, "submit: thread pool is full.it will run next time.")
                    }
                    return@repeat
                }
                // May be null when the stack yields nothing; that pass then does nothing.
                val worker = sessionStack.popWorker()
                worker?.let {
                    runningCount.incrementAndGet()
                    executor.submit(it)
                    if (GProperty.DEBUG_SCHEDULE) {
                        GLog.d(TAG, "submit: corePoolSize:" + executor.corePoolSize + ", threadCount: " + runningCount.get())
                    }
                }
            }
        } finally {
            // Read holds are retaken while the write lock is still held, which is a permitted
            // downgrade. The caller therefore gets its read holds back before any other writer can
            // get in.
            repeat(readCount) {
                readLock.lock()
            }
            writeLock.unlock()
        }
    }


    /**
     * 完成执行
     *
     * @param worker 执行体
     */
    override fun onFinish(worker: Worker<*>) {
        // Runs on the worker's thread after its job and listener are done. One slot is freed, and
        // submit refills up to two.
        runningCount.decrementAndGet()
        submit()
    }


    /**
     * 标记当前session到队尾
     * @param session session
     */
    internal fun bringToBack(session: Session<*>) {
        val readLock = sessionLock.readLock()
        val readCount = if (sessionLock.writeHoldCount == 0) sessionLock.readHoldCount else 0
        repeat(readCount) {
            readLock.unlock() // 要想执行write锁，必须先释放read锁
        }
        val writeLock = sessionLock.writeLock()
        writeLock.lock()
        try {
            // If the stack's bringToBack returns false, a PrioritySession is instead added back
            // into the container.
            if (!sessionStack.bringToBack(session)) {
                if (session is PrioritySession) {
                    findContainer(session)?.addSession(session)
                }
            }
        } finally {
            repeat(readCount) {
                readLock.lock()
            }
            writeLock.unlock()
        }
    }

    /**
     * 标记当前session到队首
     * @param session session
     */
    internal fun bringToFront(session: Session<*>): Nothing? {
        val readLock = sessionLock.readLock()
        val readCount = if (sessionLock.writeHoldCount == 0) sessionLock.readHoldCount else 0
        repeat(readCount) {
            readLock.unlock() // 要想执行write锁，必须先释放read锁
        }
        val writeLock = sessionLock.writeLock()
        writeLock.lock()
        try {
            if (session is PrioritySession) {
                // A PrioritySession is taken out of the container before the stack repositions it.
                findContainer(session)?.removeSession(session)
            }
            return sessionStack.bringToFront(session)
        } finally {
            repeat(readCount) {
                readLock.lock()
            }
            writeLock.unlock()
        }
    }

    /**
     * 标记当前session到最后执行
     *
     * @param session session
     */
    internal fun bringToLast(session: Session<*>): Nothing? {
        val readLock = sessionLock.readLock()
        val readCount = if (sessionLock.writeHoldCount == 0) sessionLock.readHoldCount else 0
        repeat(readCount) {
            readLock.unlock() // 要想执行write锁，必须先释放read锁
        }
        val writeLock = sessionLock.writeLock()
        writeLock.lock()
        try {
            if (session is PrioritySession) {
                findContainer(session)?.removeSession(session)
            }
            return sessionStack.bringToLast(session)
        } finally {
            repeat(readCount) {
                readLock.lock()
            }
            writeLock.unlock()
        }
    }

    /**
     * Only a PrioritySession maps to the container. Every other session gets null, so callers' ?.
     * steps skip the container.
     */
    fun findContainer(session: Session<*>): SessionContainer? {
        return when (session) {
            is PrioritySession -> sessionContainer
            else -> null
        }
    }

    internal fun removeSession(session: Session<*>): Unit? {
        val readLock = sessionLock.readLock()
        val readCount = if (sessionLock.writeHoldCount == 0) sessionLock.readHoldCount else 0
        repeat(readCount) {
            readLock.unlock() // 要想执行write锁，必须先释放read锁
        }
        val writeLock = sessionLock.writeLock()
        writeLock.lock()
        try {
            sessionStack.remove(session)
            // The argument is evaluated only when findContainer is non-null, so the WorkerSession
            // cast runs only for a PrioritySession. Other sessions return null.
            return findContainer(session)?.removeSession(session as WorkerSession)
        } finally {
            repeat(readCount) {
                readLock.lock()
            }
            writeLock.unlock()
        }
    }

    /**
     * 创建执行session
     *
     * @param limitSize limitSize
     * @param name name
     * @return session
     */
    fun createDeferredSession(limitSize: Int = Int.MAX_VALUE, name: String? = null): DeferredSession {
        val deferredSession = DeferredSession(name, limitSize, sessionLock, this)
        // The new session shares this scheduler's lock and callback and is registered in the
        // container.
        sessionContainer.addSession(deferredSession)
        return deferredSession
    }

    fun createPrioritySession(limitSize: Int = Int.MAX_VALUE, name: String? = null): PrioritySession {
        val prioritySession = PrioritySession(name, limitSize, sessionLock, this)
        sessionContainer.addSession(prioritySession)
        return prioritySession
    }

    /**
     * @param writer writer
     */
    fun dump(writer: PrintWriter) {
        sessionStack.dump(writer)
    }

    fun findSession(tag: String): Session<*>? {
        // Looks in the stack first and falls back to the container only when the stack has no
        // match.
        var pSession: Session<*>? = sessionStack.findSession(tag)
        if (pSession == null) {
            pSession = sessionContainer.findSession(tag)
        }
        return pSession
    }

    companion object {
        private const val TAG = "PriorityScheduler"
        private const val AVERAGE_LOAD = 2

        private val defaultPoolSize: Int
            get() {
                // Processors minus 2, clamped to 5..8: 4 cores gives 2 and becomes 5, 8 cores
                // gives 6, and 12 cores gives 10 and becomes 8.
                val poolSize = Runtime.getRuntime().availableProcessors() - 2
                return MathUtil.clamp(poolSize, 5, 8)
            }

        /**
         * The getter builds a new executor on each access, so each scheduler built with the
         * default gets its own fixed-size pool backed by an unbounded queue.
         */
        internal val defaultThreadPool: ThreadPoolExecutor
            get() = ThreadPoolExecutor(
                defaultPoolSize, defaultPoolSize,
                10L, TimeUnit.SECONDS,
                LinkedBlockingQueue(),
                PriorityThreadFactory("priority", 10)
            )

        private const val SESSION_NAME = "priority_container"
    }
}
