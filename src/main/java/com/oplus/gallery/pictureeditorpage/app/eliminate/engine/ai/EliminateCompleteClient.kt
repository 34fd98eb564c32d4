/*
 * Wraps an InpaintClient that removes the masked region of an image and fills it in. complete runs
 * one processing stage and passes results and progress to a CompleteListener. init, expandBitmap,
 * release and stopCurrent pass straight through to the same client, with init and release tied to
 * the manager's worker-thread lifecycle.
 */
package com.oplus.gallery.pictureeditorpage.app.eliminate.engine.ai

import android.content.Context
import android.graphics.Bitmap

import androidx.annotation.WorkerThread

import com.oplus.aiunit.eraser.client.InpaintClient
import com.oplus.aiunit.eraser.client.PaintingCallback
import com.oplus.aiunit.eraser.data.InpaintingResult
import com.oplus.aiunit.eraser.data.SegmentData
import com.oplus.aiunit.toolkits.AISettings
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photoeditor.editingvvm.eliminate.track.EliminateTrackHelper
import com.oplus.gallery.photoeditor.track.EditExceptionType

/**
 * 消除工作类
 */
class EliminateCompleteClient(private val context: Context) {
    companion object {
        private const val TAG = "EliminateCompleteClient"
        // 消除stage，一次返回
        const val FIRST_COMPLETE_RESULT = 0

        // 消除stage，二次返回
        const val FINAL_COMPLETE_RESULT = 1

        // aigc敏感内容错误码
        const val SENSITIVE_CONTENT_CODE = 3000603
    }

    // AIGC消除输入主体
    private var inpaintClient: InpaintClient = InpaintClient(context)

    fun complete(image: Bitmap, expandedMask: Bitmap?, selectedMask: Bitmap,
                 expandedImage: Bitmap?, segmentData: SegmentData?, onlyPreComplete: Boolean = false,
                 isRealPanoramic: Boolean, completeListener: CompleteListener) {
        // Any throwable raised while starting processing is logged and swallowed, and this method
        // sends the listener no error callback.
        try {
            val startTime = System.currentTimeMillis()
            GLog.d(TAG, "[complete] start, onlyPreComplete:$onlyPreComplete")
            // onlyPreComplete asks the client for stage 0; otherwise stage 1 is requested.
            val stage = if (onlyPreComplete) FIRST_COMPLETE_RESULT else FINAL_COMPLETE_RESULT
            inpaintClient.processStage(image, selectedMask, expandedMask, segmentData, stage, object : PaintingCallback {
                override fun onComplete(stageIndex: Int, result: InpaintingResult?) {
                    // 因为onlyPreComplete为true的话，只需要第二次返回值，防止获取到第一次返回值
                    // 返回结果后，手动设置与原图一致的色彩空间
                    image.colorSpace?.let {
                        // The result image takes the source image's color space before any
                        // listener sees it; nothing is set when either value is null.
                        result?.img?.setColorSpace(it)
                    }
                    // With onlyPreComplete, only callbacks reporting stageIndex 1 are forwarded,
                    // and stage 0 callbacks are logged and dropped. Without it, every callback is
                    // forwarded.
                    if (onlyPreComplete && stageIndex == FINAL_COMPLETE_RESULT) {
                        completeListener.onComplete(stageIndex, result)
                    } else if (!onlyPreComplete) {
                        completeListener.onComplete(stageIndex, result)
                    } else {
                        GLog.d(TAG, "[onComplete] ignore this result:$result, stage:$stageIndex")
                    }
                    if (result != null) {
                        // A positive specificCode is tracked as a cloud error and takes
                        // precedence; code is tracked only when specificCode is zero or below.
                        if (result.specificCode > 0) {
                            // 二级错误码，表示云侧错误
                            EliminateTrackHelper.trackEliminateErrorEvent(EditExceptionType.CLOUD_EXCEPTION.ordinal, result.specificCode, result.msg)
                        } else if (result.code > 0) {
                            // 一级错误码，表示端侧错误
                            EliminateTrackHelper.trackEliminateErrorEvent(EditExceptionType.AIUNIT_EXCEPTION.ordinal, result.code, result.msg)
                        }
                    }
                    GLog.d(TAG, "[onComplete] cost time:${GLog.getTime(startTime)}ms, stage:$stageIndex, result:$result")
                }

                override fun onProgress(currentStage: Int) {
                    completeListener.onProgress(currentStage)
                }
            }, expandedImage, 20, isRealPanoramic)
        } catch (t: Throwable) {
            GLog.e(TAG, "[complete] error", t)
        }
    }

    fun expandBitmap(bitmap: Bitmap): Bitmap? {
        // Returns null on any throwable, which lets callers fall back to the undilated mask.
        return try {
            val startTime = System.currentTimeMillis()
            val result = inpaintClient.expandBitmap(bitmap)
            GLog.d(TAG, "[expandBitmap] result = $result, cost time:${GLog.getTime(startTime)}ms")
            result
        } catch (t: Throwable) {
            GLog.e(TAG, "[expandBitmap] error", t)
            null
        }
    }

    fun init() {
        // Failures are only logged, so the caller never learns that init failed.
        try {
            val startTime = System.currentTimeMillis()
            inpaintClient.init()
            GLog.d(TAG, "[init] cost time:${GLog.getTime(startTime)}ms")
        } catch (t: Throwable) {
            GLog.e(TAG, "[init] error", t)
        }
    }

    /**
     * True only when the detect data for the aigc_sdinpainting key has runType 0.
     */
    fun isLocalRunType() = AISettings.getDetectData(context, "aigc_sdinpainting").runType == 0

    @WorkerThread
    fun release() {
        // AIGC消除要做初始化和释放
        inpaintClient.destroy()
    }

    fun stopCurrent() {
        // 异步停止当前消除任务
        inpaintClient.stopAsync()
    }
}
