/*
 * Provides one shared background-priority single-thread dispatcher for cast work, plus a helper
 * that launches suspend blocks on it in the application scope. Blocks submitted this way all run
 * on that one thread and never in parallel.
 */
package com.oplus.gallery.framework.abilities.cast.utils

import android.os.Process
import com.oplus.gallery.foundation.util.thread.PriorityThreadFactory
import com.oplus.gallery.standard_lib.app.AppScope
import java.util.concurrent.Executors
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch

/**
 * The executor and its thread are created on the first access of CAST_SINGLE_UN_BUSY, and every
 * later caller then shares them.
 */
private val castSingleDispatcherLazy = lazy {
    Executors.newSingleThreadExecutor(
        PriorityThreadFactory("cast", Process.THREAD_PRIORITY_BACKGROUND)
    ).asCoroutineDispatcher()
}

val Dispatchers.CAST_SINGLE_UN_BUSY: ExecutorCoroutineDispatcher get() = castSingleDispatcherLazy.value

/**
 * 在Cast Single Thread中运行 [block]
 */
fun runOnCastSingleNotBusyThread(block: suspend () -> Unit) {
    // Returns at once, and the launched job is not handed back, so callers can neither await nor
    // cancel it.
    AppScope.launch(context = Dispatchers.CAST_SINGLE_UN_BUSY) {
        block()
    }
}
