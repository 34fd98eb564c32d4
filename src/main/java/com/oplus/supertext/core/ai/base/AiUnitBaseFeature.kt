/*
 * Wraps an AIUnit frame detector; subclasses supply detector creation, parameter setup, input
 * filling and result building. Each detectorProcess call holds the instance lock while it connects
 * to the service, waiting up to one second for a callback. It then starts the detector once and
 * runs process, and a successful output slot is turned into a result. After release, every call
 * returns null.
 */
package com.oplus.supertext.core.ai.base

import android.content.Context
import android.os.Looper
import com.oplus.aiunit.core.AIUnit
import com.oplus.aiunit.core.base.FrameDetector
import com.oplus.aiunit.core.base.FrameInputSlot
import com.oplus.aiunit.core.base.FrameOutputSlot
import com.oplus.aiunit.core.callback.ConnectionCallback
import com.oplus.aiunit.core.protocol.common.ErrorCode
import com.oplus.supertext.core.utils.LogUtils
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

/**
 * AiUnit基类, 封装了服务连接的初始化混乱逻辑
 */
abstract class AiUnitBaseFeature<
        PROCESSOR : FrameDetector<INPUT, OUTPUT>,
        INPUT : FrameInputSlot,
        OUTPUT : FrameOutputSlot, RESULT, PARAM1, PARAM2>(private val context: Context) :
    ConnectionCallback {

    companion object {
        protected const val TAG = "IAiUnitBaseFeature"
    }

    /**
     * Created on first use by detectorProcess or getDetector, then reused for the life of the
     * object.
     */
    private val processor by lazy {
        createDetector()
    }

    /**
     * Set only when the detector's start() returns 0. It is cleared by release, by a disconnect
     * and by a failed connection, after which the next call rebuilds the parameters and starts
     * again.
     */
    private val isServiceStarted = AtomicBoolean(false)
    private val isReleased = AtomicBoolean(false)
    private var isConnected = AtomicBoolean(false)
    /**
     * Replaced on every connectService call because a CountDownLatch cannot be reset. The service
     * callbacks count down whichever latch is current.
     */
    private var connectedLatch = CountDownLatch(1)

    /**
     * 处理任务
     */
    fun detectorProcess(param1: PARAM1?, param2: PARAM2?): RESULT? {
        // The main thread is refused because connectService can block for up to one second.
        if (Thread.currentThread() == Looper.getMainLooper().thread) {
            LogUtils.w(TAG, "can't use AiUnit in main thread!")
            return null
        }
        // Holding the lock serializes connect, start and process across threads and against
        // release. buildResult runs after the lock is released.
        val outputSlot = synchronized(this@AiUnitBaseFeature) {
            if (!isReleased.get()) {
                try {
                    if (connectService() && startDetector()) {
                        // A null input slot throws here and is caught below, so the call returns
                        // null.
                        val inputSlot = processor.createInputSlot()!!
                        setInputSlotParams(inputSlot, param1, param2)
                        val outputSlot = processor.createOutputSlot()
                        val errorCode = processor.process(inputSlot, outputSlot)
                        if (ErrorCode.kErrorNone == errorCode) {
                            return@synchronized outputSlot
                        } else {
                            LogUtils.w(TAG, "AiUnit result error: $errorCode")
                        }
                    }
                } catch (e: Exception) {
                    LogUtils.e(TAG, "startProcess exception: $e")
                }
            }
            return@synchronized null
        }
        return if (null == outputSlot) null else buildResult(outputSlot, param1, param2)
    }

    /**
     * 输入参数
     */
    protected abstract fun setInputSlotParams(inputSlot: INPUT, param1: PARAM1?, param2: PARAM2?)

    /**
     * 构建输出参数
     */
    protected abstract fun buildResult(
        outputSlot: OUTPUT, param1: PARAM1?, param2: PARAM2?
    ): RESULT?

    /**
     * 构建处理器
     */
    protected abstract fun createDetector(): PROCESSOR

    /**
     * 初始化detector
     */
    protected abstract fun buildDetectorParameters(processor: PROCESSOR)

    fun getDetector(): PROCESSOR {
        return processor
    }

    private fun connectService(): Boolean {
        connectedLatch = CountDownLatch(1)
        isConnected.set(false)
        AIUnit.init(context.applicationContext, this, false)
        // The await result is ignored. On timeout isConnected stays false unless onServiceConnect
        // arrived, so the call reports no connection.
        connectedLatch.await(1, TimeUnit.SECONDS)
        return isConnected.get()
    }

    private fun startDetector(): Boolean {
        if (!isServiceStarted.get()) {
            buildDetectorParameters(getDetector())
            if (getDetector().start() == 0) isServiceStarted.set(true)
        }
        return isServiceStarted.get()
    }

    override fun onServiceConnect() {
        isConnected.set(true)
        connectedLatch.countDown()
    }

    override fun onServiceConnectFailed(i: Int) {
        isServiceStarted.set(false)
        connectedLatch.countDown()
    }

    override fun onServiceDisconnect() {
        super.onServiceDisconnect()
        isServiceStarted.set(false)
        connectedLatch.countDown()
    }

    @Synchronized
    fun release() {
        // Only the first call stops the detector, and only if it was started. Later
        // detectorProcess calls see isReleased and return null.
        if (!isReleased.get()) {
            isReleased.set(true)
            if (isServiceStarted.get()) {
                getDetector().stop()
                isServiceStarted.set(false)
            }
        }
    }
}
