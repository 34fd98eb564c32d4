/*
 * Supplies a factory that, on each call, builds a new single-thread executor at default thread
 * priority and wraps it as a coroutine dispatcher for background transfers.
 */
package com.oplus.gallery.framework.abilities.gcloudsync.flow

import android.os.Process
import com.oplus.gallery.foundation.util.thread.PriorityThreadFactory
import java.util.concurrent.Executors
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.asCoroutineDispatcher

internal val BackgroundDispatcherFactory: () -> ExecutorCoroutineDispatcher = {
    val bgExecutor = Executors.newSingleThreadExecutor(
        PriorityThreadFactory("DISPATCHER_NAME_FILE_TRANSFER_BG", Process.THREAD_PRIORITY_DEFAULT)
    )
    bgExecutor.asCoroutineDispatcher()
}
