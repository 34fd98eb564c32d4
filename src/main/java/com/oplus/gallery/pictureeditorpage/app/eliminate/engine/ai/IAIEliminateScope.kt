/*
 * Defines two separate single-thread coroutine dispatchers for AI elimination work, exposed as
 * extension properties on Dispatchers. Each one is backed by its own background-priority executor
 * that is created on first access. Tasks sent to the same dispatcher run one at a time.
 */
package com.oplus.gallery.pictureeditorpage.app.eliminate.engine.ai

import android.os.Process

import com.oplus.gallery.foundation.util.thread.PriorityThreadFactory

import java.util.concurrent.Executors

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.asCoroutineDispatcher

// AI擦除单线程优先级线程池
private val algorithmDispatcherLazy = lazy {
    Executors.newSingleThreadExecutor(PriorityThreadFactory("EliminateScope", Process.THREAD_PRIORITY_BACKGROUND))
        .asCoroutineDispatcher()
}
// AI擦除单线程优先级线程池
private val workDispatcherLazy = lazy {
    // Same thread name as the algorithm executor, but a separate thread, so the two dispatchers
    // can run in parallel.
    Executors.newSingleThreadExecutor(PriorityThreadFactory("EliminateScope", Process.THREAD_PRIORITY_BACKGROUND))
        .asCoroutineDispatcher()
}

internal val Dispatchers.ELIMINATE_ALGORTTHM get() = algorithmDispatcherLazy.value
internal val Dispatchers.ELIMINATE_WORK get() = workDispatcherLazy.value
