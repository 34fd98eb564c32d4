/*
 * Sharpens a bitmap either on the device or through a cloud client, chosen per call by doDeblur.
 * Both paths shrink images whose longer side exceeds 2048 pixels and run the matching client. They
 * then copy the input's color space onto the output, scale the output back to the input's size and
 * wrap it with status codes. Both sharpening clients are built lazily on first access. stop and
 * release forward to both clients.
 */
package com.oplus.tbluniformeditor.plugins.airepair.client

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import androidx.annotation.WorkerThread
import com.oplus.aiunit.meowai.client.CloudImageSharpenClient
import com.oplus.aiunit.meowai.client.ImageSharpenClient
import com.oplus.tbluniformeditor.common.LogUtil
import com.oplus.tbluniformeditor.common.text.JsonUtil
import com.oplus.tbluniformeditor.plugins.airepair.bean.SharpenImageResultData
import kotlin.math.max
import kotlin.math.roundToInt

class RMDeblurClient(context: Context) {

    companion object {
        private const val TAG = "RMDeblurClient"

        /**
         * 2K分辨率
         */
        private const val LENGTH_2K = 2048

        private const val SCALE_DEFAULT = 1f
        private const val DEFAULT_CODE = 0
        private const val DEFAULT_ERROR_CODE = -1
    }

    private val sharpenClient: ImageSharpenClient by lazy {
        ImageSharpenClient(context)
    }

    private val cloudSharpenClient: CloudImageSharpenClient by lazy {
        CloudImageSharpenClient(context)
    }

    /**
     * Keeps the aspect ratio and caps the longer side at LENGTH_2K; for example, 4000x3000 gives
     * scale 0.512 and a 2048x1536 copy.
     */
    private fun getSampleBitmap(bitmap: Bitmap): Bitmap {
        val bmWidth: Float = bitmap.width.toFloat()
        val bmHeight: Float = bitmap.height.toFloat()
        val bmSize = max(bmHeight, bmWidth)
        val scale = if (bmSize > LENGTH_2K) LENGTH_2K / bmSize else SCALE_DEFAULT
        // Exact float comparison holds because the not-oversized branch assigns SCALE_DEFAULT
        // itself; an image with a longer side of exactly 2048 returns the same instance, not a
        // copy.
        if (scale == SCALE_DEFAULT) {
            LogUtil.d(TAG, "[getSampleBitmap] scale == 1")
            return bitmap
        }
        val sampleBitmap = Bitmap.createScaledBitmap(
            bitmap,
            (bmWidth * scale).roundToInt(),
            (bmHeight * scale).roundToInt(), true
        )
        return sampleBitmap
    }

    /**
     * Restores the caller's dimensions, e.g. a 2048x1536 result becomes 4000x3000 again; a null
     * result falls back to the unsharpened input.
     */
    private fun getUpSampledBitmap(resultImage: Bitmap?, originImage: Bitmap): Bitmap {
        if (resultImage == null) return originImage

        val bigWidth = resultImage.width
        val bigHeight = resultImage.height

        val smallWidth = originImage.width
        val smallHeight = originImage.height

        if (bigWidth == smallWidth && bigHeight == smallHeight) return resultImage

        return Bitmap.createScaledBitmap(resultImage, smallWidth, smallHeight, true)
    }

    @SuppressLint("NewApi")
    private fun sharpenImageLocally(bitmap: Bitmap): RMDebulerResultData? {

        // Read before processing so the output can be tagged with the input's color space; the
        // getter needs API 26, hence the NewApi suppression.
        val colorSpace = bitmap.colorSpace

        try {
            val startTime = System.currentTimeMillis()

            val sampleBitmap = getSampleBitmap(bitmap)

            // A null from the on-device client ends this path with null rather than a result
            // object.
            val result = sharpenClient.process(sampleBitmap) ?: return null

            val endTime = System.currentTimeMillis()
            LogUtil.d(
                TAG,
                "[sharpenImageLocally] cost time:${endTime - startTime}ms, colorSpace:${result.colorSpace},result:$result" +
                    ", bitmap width:${result.width}, bitmap height:${result.height}"
            )

            if (colorSpace != null) {
                result.colorSpace = colorSpace
            }
            // Local success always reports code and specificCode 0 with an empty message.
            return RMDebulerResultData(getUpSampledBitmap(result, bitmap), DEFAULT_CODE, DEFAULT_CODE, "")
        } catch (throwable: Throwable) {
            LogUtil.e(TAG, "[sharpenImage] error", throwable)
        }
        return null
    }

    @SuppressLint("NewApi")
    private fun sharpenImageRemotely(bitmap: Bitmap): RMDebulerResultData? {

        val colorSpace = bitmap.colorSpace

        try {
            val startTime = System.currentTimeMillis()

            val sampleBitmap = getSampleBitmap(bitmap)

            val result = cloudSharpenClient.process(sampleBitmap)

            val endTime = System.currentTimeMillis()
            LogUtil.d(
                TAG,
                "[sharpenImageRemotely] cost time:${endTime - startTime}ms, result:$result, bitmap width:${result?.img?.width}, bitmap height:${result?.img?.height}"
            )

            // The color space can only be set when both the result and its image exist; safe calls
            // skip it otherwise.
            if (colorSpace != null && result != null) {
                result.img?.colorSpace = colorSpace
            }
            // A missing result or missing JSON yields codes -1, so the caller gets the original
            // bitmap with error codes instead of null.
            val resultData =
                result?.jsonStr?.let { JsonUtil.fromJson(it, SharpenImageResultData::class.java) }
                    ?: SharpenImageResultData(DEFAULT_ERROR_CODE, DEFAULT_ERROR_CODE, "")
            return RMDebulerResultData(getUpSampledBitmap(result?.img, bitmap), resultData.code, resultData.specificCode, resultData.msg)
        } catch (throwable: Throwable) {
            LogUtil.e(TAG, "[sharpenImageRemotely] error", throwable)
        }
        return null
    }

    fun doDeblur(image: Bitmap, remote: Boolean): RMDebulerResultData? {
        return if (remote) {
            sharpenImageRemotely(image)
        } else {
            sharpenImageLocally(image)
        }
    }

    @WorkerThread
    fun release() {
        LogUtil.d(TAG, "[release]")
        // Both stops share one try, so if the local client throws, the cloud client is not
        // cleared.
        try {
            sharpenClient.stopAndClear()
            cloudSharpenClient.stopAndClear()
        } catch (throwable: Throwable) {
            LogUtil.e(TAG, "[stop] error", throwable)
        }
    }

    fun stop() {
        LogUtil.d(TAG, "[stop]")
        try {
            sharpenClient.stop()
            cloudSharpenClient.stop()
        } catch (throwable: Throwable) {
            LogUtil.e(TAG, "[stop] error", throwable)
        }
    }

    /**
     * Holds the output image with the code, specificCode and msg, taken from the cloud JSON or
     * fixed for local runs.
     */
    data class RMDebulerResultData(
        val resultImage: Bitmap?,
        val code: Int,
        val specificCode: Int,
        val msg: String
    )
}
