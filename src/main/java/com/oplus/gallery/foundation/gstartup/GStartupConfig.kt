/*
 * Provides the shared thread pool for startup tasks. The pool is created lazily on first access to
 * executor and gets its threads from a factory that names them in sequence.
 */
package com.oplus.gallery.foundation.gstartup

import com.oplus.gallery.foundation.util.debug.GProperty
import java.util.concurrent.ExecutorService
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadFactory
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

object GStartupConfig {
    /**
     * The debug property can override the pool size; otherwise the pool uses 4 threads.
     */
    private val threadCount = when {
        GProperty.DEBUG -> GProperty.DEBUG_STARTUP_THREAD_COUNT
        else -> 4
    }

    val executor: ExecutorService
        get() = executorHolder.value

    /**
     * Core and maximum sizes are equal, and the queue is unbounded, so extra tasks wait in the
     * queue. allowCoreThreadTimeOut lets idle threads end after 10 seconds.
     */
    private val executorHolder = lazy {
        ThreadPoolExecutor(
            threadCount,
            threadCount,
            10L,
            TimeUnit.SECONDS,
            LinkedBlockingQueue(),
            threadFactory.value,
        ).apply { allowCoreThreadTimeOut(true) }
    }
    private val threadFactory = lazy { NamedThreadFactory() }

    private class NamedThreadFactory : ThreadFactory {
        /**
         * Starts at 1, so threads are named GStartup#1, GStartup#2, and so on.
         */
        private val threadCounter = AtomicInteger(1)
        override fun newThread(runnable: Runnable): Thread {
            return Thread(
                runnable,
                "GStartup#" + threadCounter.getAndIncrement(),
            )
        }
    }
}
