/*
 * Runs a live-photo cover-frame enhancement library behind the IProcessor contract, keeping one
 * lazily created library instance for every call. init checks device support, opens the library
 * with a model directory under the app's files directory, then initializes it. requestProcess runs
 * the enhancement on the calling thread and passes back either the enhanced bitmap or the input
 * bitmap through the callback. close cancels any running work, uninitializes the library and
 * closes it, the reverse of init's open-then-init order.
 */
package com.oplus.gallery.photoeditor.editingvvm.olive.engine.processor

import android.graphics.Bitmap
import android.os.Bundle

import androidx.annotation.WorkerThread

import com.oplus.camera.livephoto.coverenhancer.LivePhotoCoverFrameEnhancerAPI
import com.oplus.gallery.foundation.fileaccess.utils.FileOperationUtils
import com.oplus.gallery.foundation.util.debug.DumpUtil
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GProperty
import com.oplus.gallery.foundation.util.ext.size
import com.oplus.gallery.standard_lib.file.File
import com.oplus.gallery.standard_lib.util.os.ContextGetter
import kotlin.system.measureTimeMillis
import com.oplus.gallery.photoeditor.editingvvm.olive.engine.processor.IProcessor.ProcessorType
import com.oplus.gallery.photoeditor.editingvvm.olive.engine.processor.IProcessor.IParams

/**
 * Dynamic Photo Enhancer.
 */
class EnhancerProcessorImpl : IProcessor {
    companion object {
        private const val TAG = "EnhancerProcessorImpl"

        /**
         * 模型资源文件夹名.
         */
        private const val MODEL_DIR_NAME = "OLiveCoverEnhancer"
    }

    /**
     * 增强模型目录
     */
    private val modelDir: File by lazy {
        // Builds filesDir/component/OLiveCoverEnhancer and creates it on first access; if creation
        // fails it is only logged, and the same path is still handed to openLib.
        File(ContextGetter.context.filesDir.absolutePath + File.separator + "component" +
                File.separator + MODEL_DIR_NAME).apply {
            if (!FileOperationUtils.ensureMakeDirectory(this)) {
                GLog.e(TAG, 3) { "[downloadResourceDir] create fail" }
            }
        }
    }

    /**
     * 延时加载模块
     */
    private val enhancerApi: LivePhotoCoverFrameEnhancerAPI by lazy {
        // One instance serves isSupport, init, process, cancel and close; because it is lazy, even
        // calling close or isSupport first creates it.
        LivePhotoCoverFrameEnhancerAPI()
    }

    override val type: ProcessorType
        get() = IProcessor.ProcessorType.ENHANCER

    /**
     * 初始化
     */
    override fun init(): Boolean {
        // Checking support first means openLib is never attempted on an unsupported device.
        if (!isSupport()) {
            return false
        }
        // 加载模型
        val isOpenSuccess = enhancerApi.openLib(modelDir.absolutePath) == 0
        GLog.e(TAG) { "[init] openLib result = $isOpenSuccess" }
        // The library's own init runs only after openLib returned 0; a failed openLib skips it and
        // falls through to return false.
        if (isOpenSuccess) {
            // 初始化模型
            if (enhancerApi.init() != 0) {
                GLog.e(TAG) { "[init] init fail" }
                return false
            }
        }
        // Returns false when the device is unsupported, when openLib fails, or when the library's
        // init reports a non-zero code.
        return isOpenSuccess
    }

    /**
     * 调用增强SDK执行算法处理
     */
    @WorkerThread
    override fun requestProcess(requestParams: IParams, responseCallback: (Long, Bitmap?, Bundle?) -> Unit) {
        // Params of any other IParams subtype return early, so the callback is never invoked and
        // the caller gets no response.
        val params = requestParams as? Params ?: return
        val id = params.id
        var isSuccess: Boolean
        val tic = System.currentTimeMillis()
        // 处理
        enhancerApi.process(
            params.originalBitmap,
            params.inputBitmap,
            params.outputBitmap,
            params.cameraMode,
            params.exposureTime,
            params.zoomValue,
            params.iso).also {
                // A return code of 0 from process counts as success; any other value selects the
                // fallback bitmap below.
                isSuccess = it == 0
            }
        // Wall-clock time covers only the library's process call, not the logging or dumping that
        // follows.
        val costTime = System.currentTimeMillis() - tic
        GLog.d(TAG, 3) { "[requestProcess] process finish. isSuccess = $isSuccess, costTime = ${costTime}ms " +
                "originalBitmap = ${params.originalBitmap}[${params.originalBitmap.size()}] " +
                "inputBitmap = ${params.inputBitmap}[${params.inputBitmap.size()}] " +
                "outputBitmap = ${params.outputBitmap}[${params.outputBitmap.size()}]" }

        // The callback gets the request id and extData unchanged, with the bitmap picked by the
        // success flag.
        responseCallback(
            id,
            // 成功后输出image为增强后的输出，否则输出为原始帧
            if (isSuccess) {
                val originalBitmap = params.originalBitmap
                val inputBitmap = params.inputBitmap
                val outputBitmap = params.outputBitmap
                // Dumping happens only when this debug property is on; runCatching keeps a failed
                // dump from stopping the callback.
                if (GProperty.DEBUG_OLIVE_PHOTO_COVER_FRAME_ENHANCER_DUMP_BITMAP) {
                    GLog.e(TAG, 3) { "[requestProcess] dump bitmap" }

                    // 调试代码，用于保存测试图片
                    runCatching {
                        // One timestamp prefixes all three files of a request so they sort
                        // together, e.g. time_input_1920_1080_sRGB, each written at quality 100.
                        val time = System.currentTimeMillis()
                        val timeCost = measureTimeMillis {
                            DumpUtil.dumpBitmap(
                                originalBitmap,
                                "${time}_original_${originalBitmap.width}_${originalBitmap.height}_${originalBitmap.colorSpace?.name}",
                                100
                            )
                            DumpUtil.dumpBitmap(
                                inputBitmap,
                                "${time}_input_${inputBitmap.width}_${inputBitmap.height}_${inputBitmap.colorSpace?.name}",
                                100
                            )
                            DumpUtil.dumpBitmap(
                                outputBitmap,
                                "${time}_output_${outputBitmap.width}_${outputBitmap.height}_${outputBitmap.colorSpace?.name}",
                                100
                            )
                        }
                        GLog.e(TAG, 3) { "[requestProcess] dump bitmap cost ${timeCost}ms" }
                    }.onFailure {
                        GLog.e(TAG, 3) { "[requestProcess] dump bitmap fail, $it" }
                    }
                }
                // On success the caller receives outputBitmap; on failure the else branch returns
                // inputBitmap, not originalBitmap.
                params.outputBitmap
            } else params.inputBitmap,
            params.extData
        )
    }

    /**
     * 是否支持软采功能
     */
    override fun isSupport(): Boolean {
        // Asks the library on every call rather than caching the answer, logging each result.
        return enhancerApi.isSupport().also { isSupport ->
            GLog.w(TAG) { "[isSupport] result = $isSupport" }
        }
    }

    /**
     * 声明资源解绑
     */
    override fun close() {
        // Each release step runs whatever the previous one returned; results are only logged and
        // close never throws.
        val tic = System.currentTimeMillis()
        val isCancelSuccess = cancelRequest()
        val isUnInitSuccess = enhancerApi.unInit() == 0
        val isCloseLibSuccess = enhancerApi.closeLib() == 0
        GLog.d(TAG) {
            "[close] isCancelSuccess = $isCancelSuccess, isUnInitSuccess = $isUnInitSuccess, " +
                    "isCloseLibSuccess = $isCloseLibSuccess, consuming = ${System.currentTimeMillis() - tic}ms"
        }
    }

    /**
     * requestId is ignored: the library's cancelProcess is called with no id, and only a code of 0
     * counts as success.
     */
    override fun cancelRequest(requestId: Int?): Boolean {
        return (enhancerApi.cancelProcess() == 0).also { isSuccess ->
            if (!isSuccess) {
                GLog.e(TAG) { "[cancelRequest] cancel fail" }
            }
        }
    }

    /**
     * 软采参数
     */
    data class Params(
        var id: Long,
        val timestamp: Long = System.currentTimeMillis(),
        /**
         * 原始帧图像(队列中帧图像).
         */
        val originalBitmap: Bitmap,
        /**
         * 输入图像.
         */
        val inputBitmap: Bitmap,
        /**
         * 输出图像.
         */
        val outputBitmap: Bitmap,
        /**
         * 是否跟前后置摄像头相关.
         */
        val cameraMode: Boolean,
        /**
         * 曝光时间.
         */
        val exposureTime: Float,
        /**
         * 缩放倍率.
         */
        val zoomValue: Float,
        /**
         * ISO值.
         */
        val iso: Int,
        /**
         * 扩展字段.
         */
        val extData: Bundle? = null
    ) : IParams()
}
