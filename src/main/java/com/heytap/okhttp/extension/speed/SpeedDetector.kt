/*
 * Measures upload and download throughput by adding byte counts into atomic counters and sampling
 * them on a fixed-rate timer. Callers add bytes via recordUpFlow and recordDownFlow, and
 * shouldRecordFlow tells them whether a listener is registered. Each sampling run drains the
 * counters, converts them to rates and reports them to the listener together with SpeedManager's
 * limits. registerSpeedListener starts the timer and unregisterSpeedListener cancels it. The last
 * sampled rates act as the baseline that the no-argument updateFull methods copy into downSpeed
 * and upSpeed.
 */
package com.heytap.okhttp.extension.speed

import com.heytap.common.iinterface.SpeedListener
import java.util.concurrent.Executors
import java.util.concurrent.RejectedExecutionException
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicLong

/**
 * @param: listener 限速监听
 * @param:sampleRatio  静态限速的采样率
 */
class SpeedDetector(
    @Volatile private var listener: SpeedListener?,
    @Volatile private var sampleRatio: Long,
    private val speedManager: SpeedManager
) {
    companion object {
        const val TAG = "SpeedDetector"
    }

    @Volatile
    var downSpeed: Long = 0
        private set

    @Volatile
    var upSpeed: Long = 0
        private set

    @Volatile
    private var downFlowRate: Long = 0

    @Volatile
    private var upFlowRate: Long = 0

    @Volatile
    private var scheduledTask: ScheduledFuture<*>? = null

    private val downFlow by lazy { AtomicLong(0) }
    private val upFlow by lazy { AtomicLong(0) }
    private val callbackExecutor: ScheduledExecutorService by lazy {
        Executors.newScheduledThreadPool(2)
    }

    private val samplingTask by lazy {
        // Bytes per millisecond times 1000/1024 gives KB per second. For example, 2048 bytes over
        // a 1000 ms period gives 2.048 * 0.9766 = 2.0, which is then stored as 2048 bytes/s in the
        // flow-rate fields.
        val trunkRatio = 1000.0 / 1024
        Runnable {
            // getAndSet(0) drains the counter, so each sample covers only the bytes recorded since
            // the previous run.
            val upTrunkSpeed: Double = upFlow.getAndSet(0) / sampleRatio.toDouble() * trunkRatio
            val downTrunkSpeed: Double =
                (downFlow.getAndSet(0) / sampleRatio.toDouble() * trunkRatio)
            upFlowRate = (upTrunkSpeed * 1024).toLong()
            downFlowRate = (downTrunkSpeed * 1024).toLong()
            // The baseline is seeded from a sample only while no positive value has been set for
            // it.
            if (downSpeed <= 0) downSpeed = downFlowRate
            if (upSpeed <= 0) upSpeed = upFlowRate
            listener?.upSpeedCallback(upTrunkSpeed, speedManager.upLimit)
            listener?.downSpeedCallback(downTrunkSpeed, speedManager.downLimit)
        }
    }

    /**
     * 注册限速监听 (需要静态限速时使用)
     */
    @Synchronized
    fun registerSpeedListener(listener: SpeedListener, sampleRatio: Long): Boolean {
        // Only one listener at a time: a second registration returns false until
        // unregisterSpeedListener clears it.
        if (this.listener != null || callbackExecutor.isShutdown) return false
        return try {
            this.listener = listener
            this.sampleRatio = sampleRatio
            scheduledTask = callbackExecutor.scheduleAtFixedRate(
                samplingTask,
                sampleRatio,
                sampleRatio,
                TimeUnit.MILLISECONDS
            )
            true
        } catch (e: RejectedExecutionException) {
            this.listener = null
            false
        } catch (e: IllegalArgumentException) {
            this.listener = null
            false
        }
    }

    fun shouldRecordFlow() = listener != null

    /**
     * 取消注册限速监听, 不再获取实时网速
     */
    @Synchronized
    fun unregisterSpeedListener() {
        // cancel(false) lets a sample that is already running finish rather than interrupting it.
        scheduledTask?.cancel(false)
        listener = null
    }

    fun recordDownFlow(itemBytes: Long) {
        downFlow.getAndAdd(itemBytes)
    }

    fun recordUpFlow(itemBytes: Long) {
        upFlow.getAndAdd(itemBytes)
    }

    /**
     * Adopts the most recent sampled download rate, in bytes per second, as the full speed.
     */
    fun updateFullDownSpeed() {
        downSpeed = downFlowRate
    }

    fun updateFullUpSpeed() {
        upSpeed = upFlowRate
    }

    fun updateFullDownSpeed(fullDownSpeed: Long) {
        this.downSpeed = fullDownSpeed
    }

    fun updateFullUpSpeed(fullUpSpeed: Long) {
        this.upSpeed = fullUpSpeed
    }
}
