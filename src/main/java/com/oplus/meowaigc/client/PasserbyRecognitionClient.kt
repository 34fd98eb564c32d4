package com.oplus.meowaigc.client

import android.content.Context
import android.graphics.Bitmap
import com.oplus.meowaigc.data.PasserbyRecognitionResult
import com.oplus.meowaigc.data.SegmentData
import com.oplus.meowaigc.detect.PasserbyRecognitionDetector
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Client类继承自AIClient，用于路人识别。
 * 封装了与路人识别检测器的交互，提供资源管理的功能。
 */
class PasserbyRecognitionClient(context: Context) : AIClient() {

    companion object;

    /**
     * 表示处理器是否正在运行的原子布尔值。
     */
    private val running = AtomicBoolean(false)

    /**
     * PasserbyRecognitionDetector的实例，用于路人识别。
     * 初始化延迟，直到首次使用时才创建。
     */
    private val detector: PasserbyRecognitionDetector by lazy {
        PasserbyRecognitionDetector.create(context)
    }

    /**
     * 销毁处理器，释放资源。
     * 如果处理器正在运行，则将其状态设置为停止并关闭detector。
     */
    fun destroy() {
        if (running.get()) {
            running.set(false)
            detector.close()
        }
    }

    /**
     * Runs passerby recognition on the bitmap with the given segment mask and segment data.
     *
     * @param bitmap The input image.
     * @param segmentMask The segmentation mask.
     * @param segmentData The segmentation data, passed to the detector as JSON.
     * @return The recognition result, or null if the segment data cannot be converted to JSON.
     */
    fun processStage(bitmap: Bitmap, segmentMask: Bitmap, segmentData: SegmentData) : PasserbyRecognitionResult?
    {
        // The flag is set even when toJson() returns null. A later destroy() then creates the lazy
        // detector only to close it.
        running.set(true)
        // Returns null without touching the detector when the segment data has no JSON form.
        return segmentData.toJson()?.let { detector.process(bitmap, segmentMask, it) }
    }
}
