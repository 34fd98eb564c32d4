/*
 * Runs OCR on a still image, passed as a bitmap or a file path, behind callback and blocking
 * calls. Every entry point wraps its input in a BitmapCompressor and hands it to a private
 * dispatcher. Most requests post a SuperTextOcrTask to the main looper. The service and preview
 * paths instead post work to a private HandlerThread that starts at construction. The blocking
 * variants reuse the asynchronous path and wait on a latch under a lock. The settings are read at
 * call time, and release must come last because it quits the worker thread and nulls its handler.
 */
package com.oplus.supertext.ostatic

import android.content.Context
import android.graphics.Bitmap
import android.graphics.RectF
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import com.oplus.aiunit.core.AIUnit
import com.oplus.aiunit.vision.DeferredActionRunnable
import com.oplus.aiunit.vision.PreviewAdaptRunnable
import com.oplus.aiunit.vision.SuperTextOcrTask
import com.oplus.aiunit.vision.TaskDispatchRunnable
import com.oplus.aiunit.vision.result.ocr.OCRResult
import com.oplus.supertext.core.ai.feature.OcrARStaticFeature
import com.oplus.supertext.core.ai.feature.PreClassifyFeature
import com.oplus.supertext.core.compressor.BitmapCompressor
import com.oplus.supertext.core.data.OcrResultWrap
import com.oplus.supertext.core.di.SuperTextDI
import com.oplus.supertext.core.utils.LogUtils
import com.oplus.supertext.core.utils.VersionUtils
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.ReentrantLock

@Suppress("TooManyFunctions")
class SuperTextStatic constructor(val context: Context) {

    companion object {
        const val TAG = "SuperTextStatic"
    }

    /**
     * Selects the backend handed to SuperTextOcrTask; ocrType starts at OCR_AUTO, but
     * ocrBitmapCloud passes OCR_CLOUD whatever setOcrType chose.
     */
    enum class OcrType {
        OCR_AUTO,
        OCR_SERVICE,
        OCR_AIUNIT,
        OCR_CLOUD
    }

    /**
     * Read each time a BitmapCompressor is built, so setCompressorEnable affects only requests
     * started afterwards.
     */
    private var compressorEnabled: Boolean = true

    /**
     * Each lazy builds its feature or client on first access; release reads ocrClientLazy.value,
     * which constructs the client even if no service request ever ran.
     */
    private val arFeatureLazy = lazy { OcrARStaticFeature(context) }
    internal val preClassifyLazy = lazy { PreClassifyFeature(context) }
    private val ocrClientLazy = lazy { OcrClient(context.applicationContext) }
    /**
     * Started in init and quit in release; workerHandler turns null in release, which is how the
     * worker-thread paths detect a released instance.
     */
    private val workerThread = HandlerThread("supertext_static_thread")
    private var workerHandler: Handler? = null
    internal val mainHandler = Handler(Looper.getMainLooper())
    var released: Boolean = false
    /**
     * Serialises blocking OCR calls: a second thread entering a sync method waits here until the
     * first call's latch wait has ended.
     */
    private val bitmapLock = ReentrantLock()
    /**
     * One shared instance returned when a sync call times out or throws before any callback
     * arrives, which is why it carries the timeout code.
     */
    private val defaultResult = OcrResultWrap(
        OCRResult(),
        StaticOcrCallBack.ERROR_CODE_OCR_TIMEOUT
    )
    internal var ocrType: OcrType = OcrType.OCR_AUTO

    internal val arFeature
        get() = arFeatureLazy.value

    /** Whether [release] has run. */
    val isReleased: Boolean
        get() = released

    /** The worker thread's handler (null once released). */
    val handler: Handler?
        get() = workerHandler

    /**
     * OCR through the system OCR service on the worker thread; the result reaches [callback] on the main
     * thread (TaskDispatchRunnable task 23 scales it to the compressed bitmap), a failure as an error code.
     */
    internal fun recognizeByService(bitmapCompressor: BitmapCompressor, callback: StaticOcrCallBack, showConfidence: Boolean) {
        // post returns a Boolean, so the elvis branch fires only when workerHandler is null, which
        // happens only after release; that error is then reported on the calling thread, not the
        // main thread.
        workerHandler?.post {
            val bitmap = bitmapCompressor.bitmap
            // The service call runs here on the worker thread. A null bitmap skips it and leaves
            // result null, so the when tests bitmap first and reports BITMAP_NULL rather than
            // BIND_SERVICE_FAILED.
            val result = bitmap?.let { ocrClientLazy.value.ocrBitmap(it, com.oplus.ocrclient.OcrClient.OCR_AUTO_VALUE, showConfidence) }
            when {
                bitmap == null -> mainHandler.post { callback.onError(StaticOcrCallBack.ERROR_CODE_BITMAP_NULL) }
                result == null -> mainHandler.post { callback.onError(StaticOcrCallBack.ERROR_CODE_BIND_SERVICE_FAILED) }
                else -> mainHandler.post(TaskDispatchRunnable(callback, result, bitmapCompressor, 23))
            }
        } ?: callback.onError(StaticOcrCallBack.ERROR_CODE_HAS_RELEASED)
    }

    /**
     * The thread is started before its looper is read, since HandlerThread.getLooper returns null
     * for a thread that is not alive.
     */
    init {
        workerThread.start()
        workerHandler = Handler(workerThread.looper)
        SuperTextDI.setContext(context.applicationContext)
    }

    private fun ocrBitmapCompressor(
        bitmapCompressor: BitmapCompressor,
        callback: StaticOcrCallBack,
        hideMask: Boolean,
        type: OcrType,
        imageDivisionList: List<RectF>?,
        language: String?
    ) {
        LogUtils.i(TAG, "ocrBitmapCompressor mIsRelease $released")
        // Posts to the main looper even when called from another thread; a null language is turned
        // into an empty string.
        mainHandler.post(SuperTextOcrTask(
            bitmapCompressor,
            callback,
            this,
            type,
            hideMask,
            imageDivisionList,
            language.orEmpty()
        ))
    }

    /**
     * Used by every non-cloud request. It always sends no division list and the language "zh", so
     * a caller's language reaches the task only inside the BitmapCompressor.
     */
    internal fun ocrBitmapCompressorDefault(
        bitmapCompressor: BitmapCompressor,
        callback: StaticOcrCallBack,
        z: Boolean, type: OcrType
    ) {
        ocrBitmapCompressor(
            bitmapCompressor,
            callback,
            z,
            type,
            null,
            "zh"
        )
    }

    private fun ocrBitmapCompressorSync(
        bitmapCompressor: BitmapCompressor,
        timeout: Long,
        hideMask: Boolean
    ): OcrResultWrap {
        val startTime = System.currentTimeMillis()
        LogUtils.i(TAG, "--------------------ocr sync header--------------------")
        // Refused because the task is posted to the main looper: blocking the main thread on the
        // latch would stop that task from running until the timeout expired.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            LogUtils.e(TAG, "cannot ocr bitmap sync on [Main Thread] ！")
            return OcrResultWrap(
                OCRResult(),
                StaticOcrCallBack.ERROR_CODE_OCR_ON_MAIN_THREAD
            )
        }
        // Checked before taking the lock, so a null bitmap or an unloadable path returns at once
        // without queueing anything.
        if (bitmapCompressor.bitmap == null) {
            return OcrResultWrap(
                OCRResult(),
                StaticOcrCallBack.ERROR_CODE_BITMAP_NULL
            )
        }
        // Starts as the shared timeout result and is replaced only by a callback, so a timeout
        // leaves it unchanged.
        var result = defaultResult
        try {
            bitmapLock.lock()
            val latch = CountDownLatch(1)
            ocrBitmapCompressorDefault(bitmapCompressor,
                object : StaticOcrCallBack {
                    override fun onError(errorCode: Int) {
                        result = OcrResultWrap(
                            OCRResult(),
                            errorCode
                        )
                        latch.countDown()
                        LogUtils.w(
                            TAG,
                            "<ocrBitmapSync> failed, time"
                                    + " = " + (System.currentTimeMillis() - startTime) + "ms"
                        )
                    }

                    override fun onResult(ocrResultWrap: OcrResultWrap) {
                        result = ocrResultWrap
                        latch.countDown()
                        LogUtils.i(
                            TAG,
                            "<ocrBitmapSync> success, time"
                                    + " = " + (System.currentTimeMillis() - startTime) + "ms"
                        )
                    }
                }, hideMask, ocrType
            )
            // The timeout is in seconds, so the default 10L waits up to 10 s. The boolean from
            // await is ignored, and a timeout shows only as result still holding defaultResult.
            latch.await(timeout, TimeUnit.SECONDS)
        } catch (e: Exception) {
            LogUtils.e(TAG, "ocr bitmap exception: $e")
            // Restores the interrupt flag that await cleared, so code further up can still see the
            // interruption.
            if (e is InterruptedException) {
                Thread.currentThread().interrupt()
            }
        } finally {
            // Unlocking in finally keeps a timeout or an exception from leaving later sync calls
            // blocked on the lock.
            bitmapLock.unlock()
        }
        LogUtils.i(
            TAG,
            "<ocrBitmapSync> finished, time = " + (System.currentTimeMillis() - startTime) + "ms"
        )
        LogUtils.i(TAG, "--------------------ocr sync footer--------------------")
        return result
    }

    /**
     * Queues preview adaptation on the worker thread; after release the handler is null, so the
     * request is dropped and the callback is never called.
     */
    fun postOcrBitmapCompressor(
        bitmapCompressor: BitmapCompressor,
        callback: StaticOcrCallBack,
        hideMask: Boolean
    ) {
        workerHandler?.post(
            PreviewAdaptRunnable(
                this,
                bitmapCompressor,
                hideMask,
                callback,
                4
            )
        )
    }

    fun ocrBitmap(bitmap: Bitmap, callback: StaticOcrCallBack) {
        ocrBitmap(bitmap, true, null, callback)
    }

    fun ocrBitmap(bitmap: Bitmap, language: String? = null, callback: StaticOcrCallBack) {
        ocrBitmap(bitmap, true, language, callback)
    }

    fun ocrBitmap(bitmap: Bitmap, hideMask: Boolean, callback: StaticOcrCallBack) {
        ocrBitmap(bitmap, hideMask, null, callback)
    }

    /**
     * The shorter ocrBitmap overloads funnel here, with hideMask defaulting to true and language
     * to null; the ocrType in effect at call time is used.
     */
    fun ocrBitmap(
        bitmap: Bitmap,
        hideMask: Boolean,
        language: String? = null,
        callback: StaticOcrCallBack
    ) {
        ocrBitmapCompressorDefault(
            BitmapCompressor(
                bitmap,
                language,
                compressorEnabled
            ), callback, hideMask, ocrType
        )
    }

    /**
     * Forces OCR_CLOUD and passes the caller's division rectangles and language to the task, while
     * the compressor itself gets a null language.
     */
    fun ocrBitmapCloud(
        bitmap: Bitmap,
        callback: StaticOcrCallBack,
        imageDivisionList: List<RectF>? = null,
        language: String = "zh"
    ) {
        ocrBitmapCompressor(
            BitmapCompressor(
                bitmap,
                null,
                compressorEnabled
            ), callback, true, OcrType.OCR_CLOUD,
            imageDivisionList, language
        )
    }

    /**
     * Delegates with hideMask fixed to true.
     */
    fun ocrBitmapSync(
        bitmap: Bitmap, language: String?, timeout: Long = 10L
    ): OcrResultWrap {
        return ocrBitmapSync(
            bitmap,
            true,
            language,
            timeout
        )
    }

    fun ocrBitmapSync(
        bitmap: Bitmap,
        hideMask: Boolean,
        timeout: Long = 10L
    ): OcrResultWrap {
        return ocrBitmapCompressorSync(
            BitmapCompressor(
                bitmap,
                null,
                compressorEnabled
            ), timeout, hideMask
        )
    }

    fun ocrBitmapSync(
        bitmap: Bitmap, hideMask: Boolean, language: String?,
        timeout: Long = 10L
    ): OcrResultWrap {
        return ocrBitmapCompressorSync(
            BitmapCompressor(
                bitmap,
                language,
                compressorEnabled
            ), timeout, hideMask
        )
    }

    /**
     * The shorter path overloads default hideMask to true and the compress ratio to 0.0f before
     * reaching ocrBitmapCompressorSync.
     */
    fun ocrBitmapSyncWithPath(
        filePath: String,
        timeout: Long = 10L
    ): OcrResultWrap {
        return ocrBitmapSyncWithPath(filePath, timeout, true)
    }

    fun ocrBitmapSyncWithPath(
        filePath: String,
        timeout: Long = 10L,
        hideMask: Boolean
    ): OcrResultWrap {
        return ocrBitmapSyncWithPath(
            filePath,
            0.0f,
            timeout,
            hideMask
        )
    }

    /**
     * The image is loaded from filePath inside BitmapCompressor with the context; if that leaves
     * no bitmap, the sync path returns BITMAP_NULL.
     */
    fun ocrBitmapSyncWithPath(
        filePath: String,
        comparessRatio: Float,
        timeout: Long = 10L,
        hideMask: Boolean
    ): OcrResultWrap {
        return ocrBitmapCompressorSync(
            BitmapCompressor(
                context,
                filePath,
                comparessRatio,
                null,
                compressorEnabled
            ), timeout, hideMask
        )
    }

    fun ocrBitmapWithPath(filePath: String, callback: StaticOcrCallBack) {
        ocrBitmapWithPath(
            filePath,
            0.0f,
            true,
            callback
        )
    }

    fun ocrBitmapWithPath(filePath: String, hideMask: Boolean, callback: StaticOcrCallBack) {
        ocrBitmapWithPath(
            filePath,
            0.0f,
            hideMask,
            callback
        )
    }

    /**
     * Asynchronous counterpart of the path loader; unlike the sync path, it posts the task without
     * first checking that a bitmap was loaded.
     */
    fun ocrBitmapWithPath(
        filePath: String, comparessRatio: Float, hideMask: Boolean,
        callback: StaticOcrCallBack
    ) {
        ocrBitmapCompressorDefault(
            BitmapCompressor(
                context,
                filePath,
                comparessRatio,
                null,
                compressorEnabled
            ),
            callback,
            hideMask, ocrType
        )
    }

    fun preClassify(bitmap: Bitmap): Int {
        LogUtils.i(
            TAG, "<Pre Classify> start, bitmap " + "size(" + bitmap.width + ", "
                    + bitmap.height + ")"
        )
        // The detector result is cast to Int?, so a null result becomes -1, while a non-Int result
        // would throw ClassCastException.
        return preClassifyLazy.value.detectorProcess(bitmap, null) as Int? ?: -1
    }

    fun release() {
        try {
            LogUtils.i(TAG, "static release state=$released ")
            if (released) {
                return
            }
            // Set before any cleanup, so a repeated call returns at the guard even if this one
            // throws partway through.
            released = true
            LogUtils.d(TAG, "release ")
            // Pending work on both loopers is dropped first so queued OCR tasks do not run after
            // release; the deferred runnable below is posted after this clear, so it is kept.
            mainHandler.removeCallbacksAndMessages(null)
            workerHandler?.removeCallbacksAndMessages(null)
            if (VersionUtils.isSupportSuperText(context, true)) {
                workerHandler?.post(DeferredActionRunnable(this, 9))
                AIUnit.destroy()
            } else {
                ocrClientLazy.value.unbind()
            }
            // quitSafely still delivers messages that are already due, including the
            // DeferredActionRunnable just posted, and then ends the thread.
            workerThread.quitSafely()
            // Nulling the handler makes later worker-thread calls report HAS_RELEASED or do
            // nothing.
            workerHandler = null
        } catch (e: Exception) {
            LogUtils.e(TAG, "release, ${e.message}")
        }
    }

    fun removeBlackRegion(removeBlackRegion: Boolean) {
        // Reading arFeature creates the static AR feature if it does not exist yet.
        arFeature.removeBlackRegion = removeBlackRegion
    }

    fun setCompressorEnable(compressorEnabled: Boolean) {
        this.compressorEnabled = compressorEnabled
    }

    fun setDebugMode(debug: Boolean) {
    }

    /**
     * Both device-type properties delegate to arFeature and keep no state here.
     */
    var detectType: DeviceType
        get() = arFeature.detectType
        set(deviceType) {
            arFeature.detectType = deviceType
        }

    fun setDumpBitmapAndResultEnable(dumpBitmapAndResultEnable: Boolean) {
    }

    fun setOcrType(ocrType: OcrType) {
        this.ocrType = ocrType
    }

    var recognizeType: DeviceType
        get() = arFeature.recognizeType
        set(deviceType) {
            arFeature.recognizeType = deviceType
        }

    fun setReportStaticEnable(b: Boolean) {
        // Forwards to SuperTextDI, the same object that init gave the application context.
        SuperTextDI.setDIEnable(b)
    }

    /**
     * STATIC OCR 结果回调
     */
    interface StaticOcrCallBack {

        companion object {
            /**
             * 绑定服务失败
             */
            const val ERROR_CODE_BIND_SERVICE_FAILED: Int = 1002

            /**
             * 不在工作线程
             */
            const val ERROR_CODE_OCR_ON_MAIN_THREAD: Int = 1005

            /**
             * 识别超时
             */
            const val ERROR_CODE_OCR_TIMEOUT: Int = 1004

            /**
             * 传入的Bitmap为空
             */
            const val ERROR_CODE_BITMAP_NULL: Int = 1001

            /**
             * Bitmap无文字信息
             */
            const val ERROR_CODE_BITMAP_NO_TEXT: Int = 1007

            /**
             * 文字智能启动失败
             */
            const val ERROR_CODE_DETECTOR_START_FAILED: Int = 1003

            /**
             * 已经释放
             */
            const val ERROR_CODE_SUPER_TEXT_RELEASED: Int = 1006

            /**
             * 无结果
             */
            const val ERROR_CODE_NO_RESULT: Int = 2000

            /**
             * 已释放
             */
            const val ERROR_CODE_HAS_RELEASED: Int = 1008
        }

        /**
         * 错误回调
         *
         * @param errorCode 错误码 [ERROR_CODE_BITMAP_NULL]、[ERROR_CODE_BIND_SERVICE_FAILED]、[ERROR_CODE_DETECTOR_START_FAILED]、[ERROR_CODE_OCR_TIMEOUT]、[ERROR_CODE_OCR_ON_MAIN_THREAD]、[ERROR_CODE_SUPER_TEXT_RELEASED]
         */
        fun onError(errorCode: Int)

        /**
         * Delivers a successful result; in the sync path it replaces the pending result and then
         * releases the latch.
         */
        fun onResult(ocrResultWrap: OcrResultWrap)
    }
}
