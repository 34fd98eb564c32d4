/*
 * Upscales a Bitmap in native code after clamping or defaulting each tuning parameter. The
 * single-argument overload uses a scale of 2.0, sharpen 128, bicubic and one thread.
 */
package com.oplus.gallery.jni

import android.graphics.Bitmap

/**
 * 图像放大工具类
 */
object UpScale {

    /**
     * The value field, not the ordinal, is what reaches native code; both entries set it
     * explicitly, so the default of 0 is never used.
     */
    enum class ScaleMethod(val value: Int = 0) {
        BICUBIC(0),
        BILINEAR(1),
    }

    private const val DEFAULT_SCALE_NUMBER = 2.0f
    private const val DEFAULT_SHARPEN = 128
    private const val DEFAULT_SHARPEN_MIN = 0
    /**
     * Sharpen is clamped to the range 0 to 256, so 300 becomes 256 and -5 becomes 0.
     */
    private const val DEFAULT_SHARPEN_MAX = 256
    private val DEFAULT_SCALE_METHOD = ScaleMethod.BICUBIC

    private const val DEFAULT_THREAD_NUMBER = 1
    private const val THREAD_NUMBER_MIN = 1
    /**
     * Thread counts are clamped to the range 1 to 8, so 0 becomes 1 and 12 becomes 8.
     */
    private const val THREAD_NUMBER_MAX = 8


    /**
     * 放大图片
     */
    @JvmStatic
    fun upScaleBitmap(src: Bitmap): Bitmap {
        return upScaleBitmap(src, DEFAULT_SCALE_NUMBER, DEFAULT_SHARPEN, DEFAULT_SCALE_METHOD, DEFAULT_THREAD_NUMBER)
    }

    @JvmStatic
    fun upScaleBitmap(
        src: Bitmap,
        scaleNumber: Float,
        sharpen: Int,
        scaleMethod: ScaleMethod,
        threadNumber: Int
    ): Bitmap {
        return nativeUpScaleBitmap(
            src,
            checkScaleNumber(scaleNumber),
            checkSharpen(sharpen),
            scaleMethod.value,
            checkNumThreads(threadNumber)
        )
    }

    private external fun nativeUpScaleBitmap(
        bitmap: Bitmap,
        scaleNumber: Float,
        sharpen: Int,
        scaleMethod: Int,
        threadNumber: Int
    ): Bitmap

    @JvmStatic
    private fun checkScaleNumber(scaleNumber: Float): Float {
        // Only a negative scale is replaced by 2.0, so -1 becomes 2.0, while 0 and 0.5 pass
        // unchanged.
        return if (scaleNumber < 0f) DEFAULT_SCALE_NUMBER else scaleNumber
    }

    @JvmStatic
    private fun checkNumThreads(numThreads: Int): Int = when {
        numThreads < THREAD_NUMBER_MIN -> THREAD_NUMBER_MIN
        numThreads > THREAD_NUMBER_MAX -> THREAD_NUMBER_MAX
        else -> numThreads
    }

    @JvmStatic
    private fun checkSharpen(sharpen: Int): Int = when {
        sharpen < DEFAULT_SHARPEN_MIN -> DEFAULT_SHARPEN_MIN
        sharpen > DEFAULT_SHARPEN_MAX -> DEFAULT_SHARPEN_MAX
        else -> sharpen
    }

    init {
        // The library loads when the object is first initialized, before any native upscale call.
        System.loadLibrary("upscale")
    }
}
