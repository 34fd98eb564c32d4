/*
 * Wraps the eraser library's image deblur client in the same way as the de-reflection wrapper: a
 * lazily created client, one processing call with a fixed timeout, and stop and release calls
 * passed on to the library. deblurImage logs the elapsed time and the result size, sets the
 * input's color space on the returned bitmap, and turns any exception into a logged null instead
 * of throwing it.
 */
package com.oplus.tbluniformeditor.plugins.airepair.client

import android.content.Context
import android.graphics.Bitmap
import androidx.annotation.WorkerThread
import com.oplus.aiunit.eraser.client.ImageDeblurClient
import com.oplus.aiunit.eraser.data.DebluringResult
import com.oplus.tbluniformeditor.common.LogUtil

class DeblurClient(
    context: Context
) {
    companion object {
        private const val TAG = "DeblurClient"
        private const val TIME_OUT = 30
    }

    /**
     * The client is created on first access, so calling stop or release before any deblur still
     * constructs it.
     */
    private val client: ImageDeblurClient by lazy { ImageDeblurClient(context) }

    fun deblurImage(image: Bitmap): DebluringResult? {
        // The color space is read before processing so it can be set on the result. A bitmap
        // without a color space leaves the output as the library returned it.
        val colorSpace = image.colorSpace
        LogUtil.d(TAG, "[deblurImage] start colorSpace:$colorSpace")
        return runCatching {
            val startTime = System.currentTimeMillis()
            val result = client.process(image, TIME_OUT)
            // This log reads the result's color space before the step below overwrites it, so it
            // shows the value the library returned.
            LogUtil.d(
                TAG,
                "[deblurImage] cost time:${System.currentTimeMillis() - startTime}ms, colorSpace:${result?.bitmap?.colorSpace},result:${result}result:$result, bitmap width:${result?.bitmap?.width}, bitmap height:${result?.bitmap?.height}"
            )
            result?.bitmap?.run {
                if (colorSpace != null) {
                    setColorSpace(colorSpace)
                }
            }
            result
        }.onFailure {
            LogUtil.e(TAG, "[deblurImage] error", it)
        }.getOrNull()
    }

    @WorkerThread
    fun release() {
        LogUtil.d(TAG, "[release]")
        kotlin.runCatching {
            // Any failure while stopping and clearing is only logged, so release does not throw to
            // its caller.
            client.stopAndClear()
        }.onFailure {
            LogUtil.e(TAG, "[release] error", it)
        }
    }

    fun stop() {
        LogUtil.d(TAG, "[stop]")
        kotlin.runCatching {
            client.stopProcess()
        }.onFailure {
            LogUtil.e(TAG, "[stop] error", it)
        }
    }
}
