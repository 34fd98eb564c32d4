// Stand-in for the on-device AI service SDK's client base: runs an action against a detector. No
// AI service is present here, so an action whose detector is not supported ends in its failure().
package com.oplus.aiunit.core

import android.content.Context
import com.oplus.aiunit.core.base.FrameDetector
import com.oplus.aiunit.core.base.FrameInputSlot
import com.oplus.aiunit.core.base.FrameOutputSlot
import com.oplus.aiunit.core.protocol.common.ErrorCode
import com.oplus.aiunit.core.utils.AILog
import java.util.concurrent.ConcurrentLinkedQueue

open class AIConnector<I : FrameInputSlot, O : FrameOutputSlot>(
    context: Context,
    val detector: FrameDetector<I, O>,
    protected val TAG: String
) {
    val context: Context = context.applicationContext ?: context

    val tag: String get() = TAG

    @Volatile
    var isStopped: Boolean = false
        private set

    private val queuedTasks = ConcurrentLinkedQueue<Runnable>()
    private val queuedCallbacks = ConcurrentLinkedQueue<Runnable>()

    fun interface Action<T> {
        fun run(): T?

        fun failure(code: ErrorCode, msg: String): T? {
            AILog.e("AIConnector", "action failure: $code, $msg")
            return null
        }
    }

    /** Whether the detector behind this client can run on this device. */
    open fun isSupported(): Boolean = detector.isSupported()

    /** Whether the unit can run now: the detector is supported. */
    open fun checkSupported(): Boolean = detector.isSupported()

    /** Runs [action] when the detector is supported; otherwise hands back its failure. */
    open fun <T> runAction(action: Action<T>): T? {
        isStopped = false
        if (!detector.isSupported()) {
            return action.failure(ErrorCode.kErrorNotInit, "${detector.detectName} is not available")
        }
        return try {
            action.run()
        } catch (e: RuntimeException) {
            AILog.e(TAG, "runAction: $e")
            action.failure(ErrorCode.kErrorProcessFail, e.toString())
        }
    }

    /** Starts the detector's unit and waits for it; returns the start code (0 = started). */
    open fun initSync(): Int = detector.start()

    open fun stop() {
        isStopped = true
        detector.stop()
    }

    /** Stops the running action and drops what is queued, keeping the client usable. */
    open fun stopAndClear() {
        stop()
        queuedTasks.clear()
        queuedCallbacks.clear()
    }

    open fun destroy() {
        stop()
        queuedTasks.clear()
        queuedCallbacks.clear()
    }

    fun queueTask(task: Runnable) { queuedTasks.add(task) }

    fun queueCallback(callback: Runnable) { queuedCallbacks.add(callback) }

    companion object {
        @JvmStatic
        fun handleQueuedTask(connector: AIConnector<*, *>) { connector.queuedTasks.poll()?.run() }

        @JvmStatic
        fun handleQueuedCallback(connector: AIConnector<*, *>) { connector.queuedCallbacks.poll()?.run() }
    }
}
