/*
 * Wraps ImageQualityEnhancementClient for one image at a time. process downsizes the input through
 * ImagePreprocess and sends it with the focal data and id to the client. It then gives the
 * returned bitmap the input's color space and converts the result through
 * EnhanceClientKt.toLocalResult. The client is built lazily on first use, so calling stopProcess
 * first also creates it. Errors become null or false rather than propagating.
 */
package com.oplus.tbluniformeditor.plugins.imagequalityenhance.client

import android.content.Context
import android.graphics.Bitmap
import androidx.annotation.WorkerThread
import com.oplus.aiunit.eraser.client.ImageQualityEnhancementClient
import com.oplus.tbluniformeditor.common.LogUtil
import com.oplus.tbluniformeditor.plugins.imagequalityenhance.ImagePreprocess
import java.io.File
import java.io.FileOutputStream

internal class EnhanceClient(context: Context) {
    companion object {
        private const val TAG = "EnhanceClient"
        private const val BITMAP_QUALITY = 80
        private const val STROKE_WIDTH = 4f

        @JvmStatic
        fun dumpBitmapIfNeed(enable: Boolean, bitmap: Bitmap?, fileName: String) {
            if (!enable) {
                return
            }
            val galleryIssueFilePath = File("/sdcard/DCIM/")
            if (!galleryIssueFilePath.exists()) {
                LogUtil.d(TAG, "dumpBitmap: create galleryIssueFilePath")
                val result = galleryIssueFilePath.mkdir()
                if (!result) {
                    LogUtil.e(TAG, "dumpBitmap: failed to mkdir!")
                }
            }

            val targetFileName = "$fileName.jpg"
            FileOutputStream(File(galleryIssueFilePath, targetFileName)).use { out ->
                bitmap?.compress(Bitmap.CompressFormat.JPEG, BITMAP_QUALITY, out)
            }
        }
    }

    /**
     * Constructed on the first process or stopProcess call, not when EnhanceClient is created.
     */
    private val client: ImageQualityEnhancementClient by lazy {
        ImageQualityEnhancementClient(context)
    }

    @WorkerThread
    fun process(
        inBitmap: Bitmap,
        focalLen: Double,
        focalLen35MM: Double,
        digitalZoomRatio: Double,
        isRecommend: Boolean,
        id: String
    ): ImageQualityEnhanceResult? {
        val startTime = System.currentTimeMillis()
        return try {
            // preprocess
            val originalColorSpace = inBitmap.colorSpace
            LogUtil.d(TAG, "[process] start colorSpace:$originalColorSpace")
            val preprocessBitmap = ImagePreprocess.process(inBitmap, isRecommend)
            val ruleClientResult =
                client.process(preprocessBitmap, id, focalLen, focalLen35MM, digitalZoomRatio)
            LogUtil.d(
                TAG,
                "process. bitmap size:${preprocessBitmap.width} x" +
                        " ${preprocessBitmap.height}, id = $id, focalLen:$focalLen," +
                        " focalLen35MM:$focalLen35MM, digitalZoomRatio: $digitalZoomRatio " +
                        "isRecommend:$isRecommend  result = $ruleClientResult, " +
                        "colorSpace:${ruleClientResult?.bitmap?.colorSpace}, " +
                        " cost time = ${System.currentTimeMillis() - startTime}"
            )

            if (originalColorSpace != null) {
                // setColorSpace relabels the pixels without converting them. If the bitmap's
                // config rejects the space, the exception reaches the catch below and the whole
                // call returns null.
                ruleClientResult?.bitmap?.colorSpace = originalColorSpace
            }
            EnhanceClientKt.toLocalResult(ruleClientResult)
        } catch (e: Throwable) {
            // Only the message is logged, not the stack trace.
            LogUtil.e(TAG, "process. throw = ${e.message}")
            null
        }
    }

    @WorkerThread
    fun release() {
        LogUtil.d(TAG, "[release]")
    }

    @WorkerThread
    fun stopProcess(): Boolean {
        LogUtil.d(TAG, "stopProcess.")
        return try {
            client.stopProcess()
            true
        } catch (e: Throwable) {
            LogUtil.e(TAG, "stopProcess. throw = ${e.message}")
            false
        }
    }
}
