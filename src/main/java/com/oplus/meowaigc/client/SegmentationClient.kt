/*
 * Segments a bitmap off the main thread: process downscales it using
 * AIImage.minEdgeScaleToSpecificValue with target 512. It then passes the image, a per-instance
 * session id and the optional callback to SegmentationDetect and parses the JSON that comes back.
 * While running is set, stop cancels that session; the async methods only queue runnables on the
 * inherited executor.
 */
package com.oplus.meowaigc.client

import android.content.Context
import android.graphics.Bitmap
import android.os.Looper
import com.oplus.aiunit.vision.DeferredActionRunnable
import com.oplus.aiunit.vision.TaskDispatchRunnable
import com.oplus.meowaigc.PluginLog
import com.oplus.meowaigc.data.SegmentationResult
import com.oplus.meowaigc.detect.SegmentationDetect
import com.oplus.meowaigc.utils.AIImage
import org.json.JSONException
import java.util.UUID
import java.util.concurrent.atomic.AtomicBoolean

/**
 * SegmentationClient 类，用于处理图像分割任务。
 * 继承自 AIClient 类，提供同步和异步处理图像分割的能力。
 */
class SegmentationClient (context: Context) : AIClient(){
    companion object;

    /**
     * SegmentationCallback 接口，用于回调处理进度和结果。
     */
    public interface SegmentationCallback {
        fun onProgress(progress: Int)
        fun onComplete(result: SegmentationResult?)
    }

    /**
     * 运行状态标志，用于控制和检查当前任务是否在运行。
     */
    private val running = AtomicBoolean(false)

    /**
     * 分割检测器实例，用于执行实际的图像分割操作。
     * 延迟初始化，仅在需要时创建。
     */
    private val detector by lazy {
        SegmentationDetect(context)
    }

    /**
     * 当前会话的 UUID，用于生命周期的隔离
     */
    private val sessionId by lazy { UUID.randomUUID().toString() }

    /**
     * 销毁方法，用于释放资源。
     * 停止当前任务。
     */
    fun destroy() {
        PluginLog.i("SegmentationClient", "destroy")
        // stop throws on the main thread, so destroy does as well.
        stop()
    }

    /**
     * 同步处理图像分割的方法。
     * @param b 要分割的原始图像位图。
     * @return 包含分割结果的 SegmentationResult 对象。
     */
    @Throws(JSONException::class)
    fun process(b: Bitmap, SegmentationCallback: SegmentationCallback? = null): SegmentationResult {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw RuntimeException("process not run on main thread!")
        }
        // Not cleared when process returns; only stop resets it after cancelling.
        running.set(true)

        val scale = AIImage.minEdgeScaleToSpecificValue(b.width, b.height, 512)
        // Only the downscaled image is segmented, and nothing here scales the result back to b's
        // size.
        val img = if(scale <= 1f) b else AIImage.scale(b, 1f / scale)

        val jsonObj = detector.process(sessionId, img, SegmentationCallback)
        // May throw JSONException while parsing, as declared on the method.
        return SegmentationResult.fromJson(jsonObj)
    }

    /**
     * 异步处理图像分割的方法。
     * @param bitmap 要分割的原始图像位图。
     * @param callback 带有进度和完成回调的分割处理的回调对象。
     */
    fun processAsync(bitmap: Bitmap, callback: SegmentationCallback) {
        executor.execute(TaskDispatchRunnable(this, bitmap, callback, 10))
    }

    /**
     * 停止方法，用于取消当前的处理任务。
     */
    fun stop() {
        // 不应在主线程调用此方法
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw RuntimeException("cancel not run on main thread!")
        }
        // 如果任务正在运行，则取消并设置运行状态为 false。
        if (running.get()) {
            // Cancels the one session id shared by every process call on this instance.
            detector.cancel(sessionId)
            running.set(false)
        }
    }

    /**
     * 异步停止方法，推迟到执行器中执行停止操作。
     */
    fun stopAsync() {
        executor.execute(DeferredActionRunnable(this, 4))
    }
}
