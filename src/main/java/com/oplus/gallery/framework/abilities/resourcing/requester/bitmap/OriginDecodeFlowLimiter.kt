/*
 * Limits full-size decoding by having each decode take a weighted share of one fair semaphore.
 * acquire first returns any permits the calling thread still holds, then blocks for its request,
 * records it under the thread id and starts a coroutine that gives the permits back after the
 * timeout. release, or that coroutine, returns the recorded amount through releaseForThread.
 */
package com.oplus.gallery.framework.abilities.resourcing.requester.bitmap

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.math.MathUtil
import com.oplus.gallery.foundation.util.systemcore.LowMemUtils
import com.oplus.gallery.standard_lib.app.AppScope
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Semaphore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * The pool scales with memory: a 6 GB device gets 6 × 100,000,000 = 600,000,000 permits, and a 2
 * GB device is clamped up to 400,000,000.
 */
object OriginDecodeFlowLimiter {
    private const val TAG = "OriginDecodeFlowLimiter"

    /**
     * 最大 Permit 数量。
     * 由设备内存大小（GB）Clamp 限制在 [4, 16] 之间，再乘以 1 亿得到。
     */
    private val maxPermits = MathUtil.clamp(
        (LowMemUtils.getTotalMemSize() / (1 shl 30)).toInt(),
        4, 16
    ) * 100_000_000

    /**
     * 线程分配的许可数组，因为是多线程并发的情形，所以需要线程安全。
     */
    private val threadPermits = ConcurrentHashMap<Long, Int>()

    /**
     * Timeout 任务数组，因为是多线程并发的情形，所以需要线程安全。
     */
    private val timeoutJobs = ConcurrentHashMap<Long, Job>()

    /**
     * 控制解码并发量的公平信号量。
     */
    private val permitSemaphore = Semaphore(maxPermits, true)

    /**
     * 获取解码许可
     *
     * @param permits 获取的令牌数
     * @param timeout 超时的上限 (ms)
     */
    fun acquire(permits: Int, timeout: Long = 10 * 1000L) {
        // Zero or negative counts return before any earlier grant of this thread is released.
        if (permits <= 0) {
            GLog.e(TAG) { "acquire. Permits[$permits] is invalid. Skip." }
            return
        }

        val currentThreadId = Thread.currentThread().id
        // Calling acquire twice without release returns the first grant and cancels its timer, so
        // neither leaks.
        releaseForThread(currentThreadId, isJobInvoke = true)

        GLog.d(TAG) {
            "acquire. Thread[$currentThreadId] acquire $permits. " +
                "wait=${permits > permitSemaphore.availablePermits()}, whole=$maxPermits, " +
                "available=${permitSemaphore.availablePermits()}"
        }

        // 需求令牌数有可能大于最大并发数，此时需要将请求数量限制在最大并发数内，否则一直 acquire 不到。
        val request = permits.coerceAtMost(maxPermits)

        // 阻塞等待直至符合条件
        permitSemaphore.acquire(request)
        // Stores the coerced amount once taken, so release returns exactly what was taken and an
        // interrupted wait returns nothing.
        threadPermits[currentThreadId] = request

        // 启动超时任务
        timeoutJobs[currentThreadId] = AppScope.launch(Dispatchers.IO) {
            // The delay starts only after the permits are granted, so time spent blocked does not
            // count.
            delay(timeout)
            GLog.w(TAG) { "acquire. Timeout! currentThreadId=$currentThreadId" }
            // The flag is false so the coroutine does not cancel itself.
            releaseForThread(currentThreadId, isJobInvoke = false)
        }
    }

    /**
     * 释放当前线程的解码许可。
     */
    fun release() {
        releaseForThread(Thread.currentThread().id, isJobInvoke = true)
    }

    /**
     * 释放指定线程的解码许可。
     */
    private fun releaseForThread(originThreadId: Long, isJobInvoke: Boolean) {
        if (isJobInvoke) {
            timeoutJobs.remove(originThreadId)?.cancel()
        }
        // Removing before releasing means release and the timeout cannot both return the same
        // permits.
        threadPermits.remove(originThreadId)?.let {
            permitSemaphore.release(it)
            GLog.d(TAG) { "release. Thread[$originThreadId] release $it." }
        } ?: GLog.d(TAG) { "release. Thread[$originThreadId] already released." }

    }
}
