/*
 * Runs inpainting off the main thread: the image and mask are downscaled when needed, passed
 * through ImageProcessClient.preProcess, then handed with the resulting coordinates to
 * InpaintDetector. The detector's JSON becomes an InpaintingResult, which is scaled back to the
 * input size. A per-instance session id and the running flag tie processStage to stop, which
 * cancels that session. The async variants only queue runnables on the inherited executor.
 */
package com.oplus.meowaigc.client

import android.content.Context
import android.graphics.Bitmap
import android.os.Looper
import com.oplus.aiunit.vision.DeferredActionRunnable
import com.oplus.aiunit.vision.VisionTask
import com.oplus.meowaigc.PluginLog
import com.oplus.meowaigc.data.InpaintingResult
import com.oplus.meowaigc.detect.InpaintDetector
import com.oplus.meowaigc.utils.AIImage
import java.nio.ByteBuffer
import java.util.UUID
import java.util.concurrent.atomic.AtomicBoolean

/**
 * 擦除客户端
 */
class InpaintClient(val context: Context) : AIClient() {
    companion object {
        /**
         * Shared by all instances; every construction overwrites it, so it holds the context of
         * the most recently created client.
         */
        lateinit var inpaintContext: Context
        /**
         * 初始化
         */
        fun initialize(context: Context) {
            inpaintContext = context
        }
    }
    interface PaintingCallback {
        /**
         * 进度回调
         */
        fun onProgress(progress: Int)

        /**
         * 完成回调
         */
        fun onComplete(code: Int, result: InpaintingResult?)
    }

    init {
        initialize(context)
    }

    // 是否正在运行
    private val running = AtomicBoolean(false)

    // Inpaint 检测器（懒初始化）
    private val detector: InpaintDetector by lazy { InpaintDetector(context) }

    // 图像预处理客户端（懒初始化）
    private val imageProcessClient: ImageProcessClient by lazy { ImageProcessClient(context) }

    // 会话ID，用于标识每次处理过程
    private val sessionId: String by lazy { UUID.randomUUID().toString() }

    /**
     * 销毁方法
     */
    fun destroy() {
        // Because destroy delegates to stop, it also throws when called on the main thread.
        PluginLog.i("InpaintClient", "destroy")
        stop()
    }

    /**
     * 同步处理方法
     * 该方法在主线程上执行会抛出异常
     */
    fun processStage(bitmap: Bitmap, mask: Bitmap, srcAlphaImg: Bitmap?,
                     callback: (PaintingCallback)? = null,
                     transImg: Bitmap? = null,
                     modelSeg: Boolean = true
                     ) : InpaintingResult {
        // Rejects the main thread, since preprocessing and detection both run inside this call.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw RuntimeException("process not run on main thread!")
        }

        // Stays true after the method returns; only stop resets it, after cancelling the session.
        running.set(true)

        val scale = AIImage.maxEdgeScaleToSpecificValue(bitmap.width, bitmap.height, 2048)
        // When scale is above 1, the image and mask are shrunk by 1/scale, so a scale of 2 passes
        // 0.5 to AIImage.scale; otherwise the caller's bitmaps are used as they are.
        val img = if(scale <= 1f) bitmap else AIImage.scale(bitmap, 1f / scale)
        val scaledMask = if(scale <= 1f) mask else AIImage.scale(mask, 1f / scale)
        // 未传入时生成与图片同尺寸的空白 ALPHA_8 位图
        val transArr = transImg ?: run {
            val width = img.width
            val height = img.height
            PluginLog.d("InpaintClient", "transformBlankBitmap() $width,$height")
            val blank = Bitmap.createBitmap(width, height, Bitmap.Config.ALPHA_8)
            // The byte array is sized from blank.byteCount so the copy covers the whole bitmap.
            blank.copyPixelsFromBuffer(ByteBuffer.wrap(ByteArray(ByteBuffer.allocate(blank.byteCount).array().size)))
            blank
        }
        // 数据预处理
        val preProcessResult = imageProcessClient
            .preProcess(img, scaledMask, transArr, srcAlphaImg, modelSeg)

        // A failed preprocess returns a default InpaintingResult, without the -1 code and message
        // that the detection-failure path sets.
        if (preProcessResult == null) {
            val errResult = InpaintingResult()
            return errResult
        }
        PluginLog.d("InpaintClient",
            "processStage() preProcess end. ${preProcessResult.img512.width} ${preProcessResult.img512.height}"
        )

        // 执行检测
        val jsonObj = preProcessResult.coords?.let { coords ->
            if (coords.isEmpty()) null else
                detector.process(sessionId, img, preProcessResult.img512,
                    preProcessResult.mask512, coords, callback)
        }
        // These values are used only when detection yields no JSON, which includes a null or empty
        // coords list, where the detector is never called.
        val code = -1
        val specificCode = -1
        val errMsg = "InpaintingResult(code = $code)"
        val result: InpaintingResult = jsonObj?.let {
            // 解析json成InpaintingResult对象
            InpaintingResult.fromJson(it)
        } ?: run {
            // 异常情况下构建错误结果对象
            InpaintingResult()
                .apply {
                    this.code = code
                    this.specificCode = specificCode
                    this.msg = errMsg
                }
        }
        // 如果缩放后可能要放大图片
        if(scale > 1f && result.img != null) {
            // Restores the caller's original dimensions and recycles the detector-sized bitmap, so
            // any other reference to it becomes unusable.
            result.img = result.img!!.let{
                val ret = Bitmap.createScaledBitmap(it, bitmap.width, bitmap.height, true)
                it.recycle()
                ret
            }
        }

        return result
    }

    /**
     * 异步处理方法
     */
    fun processStageAsync(bitmap: Bitmap, mask: Bitmap, srcAlphaImg: Bitmap?,
                          callback: PaintingCallback,
                          transImg: Bitmap? = null,
                          modelSeg: Boolean = true
    ) {
        // 提交任务到执行器
        executor.execute(VisionTask(this, bitmap, mask, srcAlphaImg, callback,
            transImg, modelSeg))
    }

    /**
     * 停止方法
     * 该方法在主线程上执行会抛出异常
     */
    fun stop() {

        // Rejecting the main thread here makes destroy throw there too; stopAsync queues its work
        // on the executor instead.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw RuntimeException("cancel not run on main thread!")
        }
        // 如果正在运行则取消当前会话
        if (running.get()) {
            // Cancels by the instance's single session id, which targets whatever processStage
            // call is in progress on this client.
            detector.cancel(sessionId) // 取消当前会话
            running.set(false) // 设置运行状态为false
        }
    }

    /**
     * 异步停止方法
     */
    fun stopAsync() {
        // 提交停止任务到执行器
        executor.execute(DeferredActionRunnable(this, 3))
    }

}
