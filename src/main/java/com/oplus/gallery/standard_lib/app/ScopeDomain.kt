/*
 * Supplies a shared handler that logs uncaught coroutine failures, plus extension properties on
 * Dispatchers that hand out named dispatchers. UI and CPU simply alias Main and Default. Every
 * other property wraps its own single-thread executor, created lazily the first time the property
 * is read. Work sent to one of them therefore runs one task at a time in submission order, and no
 * two properties share a thread. The scope types in this package each combine one of these
 * dispatchers with the handler and a SupervisorJob.
 */
package com.oplus.gallery.standard_lib.app

import android.os.Process
import android.util.Log
import com.oplus.gallery.foundation.util.cpu.BindSmallCoreThreadFactory
import com.oplus.gallery.foundation.util.thread.PriorityThreadFactory
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import java.util.concurrent.Executors
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.MainCoroutineDispatcher
import kotlinx.coroutines.asCoroutineDispatcher

/**
 * This handler is reached only for exceptions that no parent handles, such as failures in launch
 * coroutines of the scopes above. It logs the throwable and lets the process keep running.
 */
val loggingExceptionHandler: CoroutineExceptionHandler =
    object : AbstractCoroutineContextElement(CoroutineExceptionHandler),
        CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            Log.e("ScopeDomain", "ScopeDomain: ", exception)
        }
    }
/**
 * Main and Default are wrapped in lazy only so that UI and CPU are read the same way as the custom
 * dispatchers below.
 */
private val uiDispatcher = lazy { Dispatchers.Main }
val Dispatchers.UI: MainCoroutineDispatcher
    get() = uiDispatcher.value

private val cpuDispatcher = lazy { Dispatchers.Default }
val Dispatchers.CPU: CoroutineDispatcher
    get() = cpuDispatcher.value

/**
 * Kotlin's lazy is synchronized by default, so concurrent first reads still create exactly one
 * executor and thread. THREAD_PRIORITY_LOWEST makes tracking the lowest-priority work here.
 */
private val trackDispatcher = lazy {
    Executors.newSingleThreadExecutor(BindSmallCoreThreadFactory("track", Process.THREAD_PRIORITY_LOWEST)).asCoroutineDispatcher()
}
val Dispatchers.TRACK: ExecutorCoroutineDispatcher
    get() = trackDispatcher.value

/**
 * From here on, threads run at THREAD_PRIORITY_BACKGROUND. Some queues use
 * BindSmallCoreThreadFactory and others use PriorityThreadFactory.
 */
private val singleUnBusyDispatcher = lazy {
    Executors.newSingleThreadExecutor(PriorityThreadFactory("singleUnBusy", Process.THREAD_PRIORITY_BACKGROUND)).asCoroutineDispatcher()
}
val Dispatchers.SINGLE_UN_BUSY: ExecutorCoroutineDispatcher
    get() = singleUnBusyDispatcher.value

private val singleLongTimeDispatcher = lazy {
    Executors.newSingleThreadExecutor(BindSmallCoreThreadFactory("singleLongTime", Process.THREAD_PRIORITY_BACKGROUND)).asCoroutineDispatcher()
}
val Dispatchers.SINGLE_LONG_TIME: ExecutorCoroutineDispatcher
    get() = singleLongTimeDispatcher.value

private val rescanDispatcher = lazy {
    Executors.newSingleThreadExecutor(BindSmallCoreThreadFactory("rescan", Process.THREAD_PRIORITY_BACKGROUND)).asCoroutineDispatcher()
}
val Dispatchers.RESCAN: ExecutorCoroutineDispatcher
    get() = rescanDispatcher.value

private val syncAlbumSetTaskDispatcher = lazy {
    Executors.newSingleThreadExecutor(PriorityThreadFactory("syncAlbumSetTask", Process.THREAD_PRIORITY_BACKGROUND)).asCoroutineDispatcher()
}
val Dispatchers.syncAlbumSetTask: ExecutorCoroutineDispatcher
    get() = syncAlbumSetTaskDispatcher.value


/**
 * Each editing-related dispatcher has its own thread, so a long task on editingLongTime does not
 * hold up queued editingSession work.
 */
private val editingSessionDispatcher = lazy {
    Executors.newSingleThreadExecutor(PriorityThreadFactory("editingSession", Process.THREAD_PRIORITY_BACKGROUND)).asCoroutineDispatcher()
}
val Dispatchers.editingSession: ExecutorCoroutineDispatcher
    get() = editingSessionDispatcher.value

private val editingLongTimeDispatcher = lazy {
    Executors.newSingleThreadExecutor(PriorityThreadFactory("editingLongTime", Process.THREAD_PRIORITY_BACKGROUND)).asCoroutineDispatcher()
}
val Dispatchers.editingLongTime: ExecutorCoroutineDispatcher
    get() = editingLongTimeDispatcher.value

private val pipelineSessionDispatcher = lazy {
    Executors.newSingleThreadExecutor(PriorityThreadFactory("pipelineSession", Process.THREAD_PRIORITY_BACKGROUND)).asCoroutineDispatcher()
}
val Dispatchers.pipelineSession: ExecutorCoroutineDispatcher
    get() = pipelineSessionDispatcher.value

private val cShotDispatcher = lazy {
    Executors.newSingleThreadExecutor(BindSmallCoreThreadFactory("cShot", Process.THREAD_PRIORITY_BACKGROUND)).asCoroutineDispatcher()
}
val Dispatchers.cShot: ExecutorCoroutineDispatcher
    get() = cShotDispatcher.value

/**
 * Like every executor here, this one is created on first use, and its thread stays alive until a
 * caller closes the dispatcher.
 */
private val meicamEditDispatcher = lazy {
    Executors.newSingleThreadExecutor(PriorityThreadFactory("meicamEdit", Process.THREAD_PRIORITY_BACKGROUND)).asCoroutineDispatcher()
}
val Dispatchers.meicamEdit: ExecutorCoroutineDispatcher
    get() = meicamEditDispatcher.value
