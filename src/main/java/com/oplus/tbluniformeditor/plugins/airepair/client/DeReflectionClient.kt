/*
 * Wraps the eraser library's image de-reflection client for bitmap processing and creates that
 * client lazily on first use. deReflectionImage passes the bitmap with a fixed timeout, puts the
 * input's color space on the returned bitmap and turns any exception into a logged null. stop and
 * release call the library's stopProcess and stopAndClear, and they also log failures without
 * rethrowing them. release is marked for worker threads.
 */
package com.oplus.tbluniformeditor.plugins.airepair.client

import android.content.Context
import android.graphics.Bitmap
import androidx.annotation.WorkerThread
import com.oplus.aiunit.eraser.client.ImageDeReflectionClient
import com.oplus.aiunit.eraser.data.DeReflectionResult
import com.oplus.tbluniformeditor.common.LogUtil

/**
 * 反射去除算法的调用接口
 */
class DeReflectionClient(
    context: Context
) {
    companion object {
        private const val TAG = "DeReflectionClient"
        /**
         * This value is passed unchanged to process as its timeout argument.
         */
        private const val TIME_OUT = 30
    }

    /**
     * The client is created on first access, so calling stop or release before any processing
     * still constructs it.
     */
    private val client: ImageDeReflectionClient by lazy { ImageDeReflectionClient(context) }

    fun deReflectionImage(
        image: Bitmap
    ): DeReflectionResult? {
        LogUtil.d(TAG, "[deReflectionImage] start, colorSpace:${image.colorSpace}")
        val colorSpace = image.colorSpace
        return runCatching {
            val startTime = System.currentTimeMillis()
            val result = client.process(image, TIME_OUT)
            LogUtil.d(TAG, "[deReflectionImage] cost time:${System.currentTimeMillis() - startTime}ms, result:$result, colorSpace:$colorSpace")
            // The color space is set again only when the input had one and a result came back, so
            // the output carries the source's color space. A null result is returned as null.
            if (colorSpace != null && result != null) {
                result.bitmap?.setColorSpace(colorSpace)
            }
            result
        }.onFailure {
            LogUtil.e(TAG, "[deReflectionImage] error", it)
        }.getOrNull()
    }

    @WorkerThread
    fun release() {
        LogUtil.d(TAG, "[release]")
        kotlin.runCatching {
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
