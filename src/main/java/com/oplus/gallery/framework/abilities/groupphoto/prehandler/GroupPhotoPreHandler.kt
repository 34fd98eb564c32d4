/*
 * Runs face pre-handle tasks on a fixed pool of worker threads, in one of two ways. A detached
 * task hands its result, or null on failure, to a callback. A retained task is kept as a Deferred
 * in preHandleTasks. Once targetFaceCount - 1 retained tasks have been added, readyLatch opens so
 * a thread waiting on it can collect them. release empties the list and shuts the pool down.
 */
package com.oplus.gallery.framework.abilities.groupphoto.prehandler

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.thread.PriorityThreadFactory
import com.oplus.gallery.framework.abilities.groupphoto.PreHandleFaceInfo
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch
import java.util.concurrent.CountDownLatch
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

/**
 * The launch and async calls below run in the coroutine context taken from a new GroupPhotoScope,
 * and each call adds the worker pool's dispatcher on top.
 */
class GroupPhotoPreHandler(workers: Int = 2, internal val targetFaceCount: Int) :
    IGroupPhotoPreHandler, IGroupPhotoScope by GroupPhotoScope() {

    companion object {
        private const val TAG = "GroupPhotoPreHandler"
    }

    /**
     * Core and maximum sizes are both workers, so the 10-second keep-alive does not retire core
     * threads by default. The unbounded queue makes extra tasks wait instead of being rejected.
     */
    private val workerExecutor = ThreadPoolExecutor(
        workers,
        workers,
        10,
        TimeUnit.SECONDS,
        LinkedBlockingQueue(),
        PriorityThreadFactory("gp_prehandle_worker", 0)
    )

    // 异步任务
    internal val preHandleTasks = arrayListOf<Deferred<PreHandleFaceInfo?>>()
    /**
     * The count is one, so the latch opens once and later countDown calls change nothing. For
     * example, with targetFaceCount 3 it opens when the second retained task is added, and with
     * targetFaceCount 1 or less it opens on the first.
     */
    val readyLatch = CountDownLatch(1)

    override fun doPreHandle(
        fireAndForget: Boolean,
        task: suspend () -> PreHandleFaceInfo?,
        callback: (suspend (PreHandleFaceInfo?) -> Unit)?
    ) {
        if (fireAndForget) {
            launch(context = workerExecutor.asCoroutineDispatcher()) {
                // Only task is inside runCatching, so an exception thrown by the callback itself
                // is not turned into a preHandleFailed call.
                runCatching { task() }
                    .onSuccess { callback?.invoke(it) }
                    .onFailure { preHandleFailed("[doPreHandle] pre-handle failed, ${it.message}", callback) }
            }
        } else {
            // The result is only stored here and is never awaited in this method.
            val result = async(context = workerExecutor.asCoroutineDispatcher()) { task() }
            preHandleTasks.add(result)
            GLog.e(TAG) { "[doPreHandle] sub pre-handle task added, size = ${preHandleTasks.size}" }

            // 子任务数量足够后放开等待
            if (preHandleTasks.size >= targetFaceCount - 1) {
                GLog.d(TAG) { "[doPreHandle] sub pre-handle tasks are ready" }
                readyLatch.countDown()
            } else {
                GLog.d(TAG) { "[doPreHandle] sub pre-handle tasks are not ready yet" }
            }
        }
    }

    internal suspend fun preHandleFailed(msg: String, callback: (suspend (PreHandleFaceInfo?) -> Unit)?) {
        GLog.w(TAG) { msg }
        callback?.invoke(null)
    }

    override fun release() {
        GLog.d(TAG) { "[release]" }
        preHandleTasks.clear()
        workerExecutor.shutdownNow()
    }
}
