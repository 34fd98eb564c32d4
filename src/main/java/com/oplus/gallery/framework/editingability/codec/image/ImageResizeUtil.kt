/*
 * Derives decode sample sizes, display scales and long-image side limits from source and target
 * sizes, and downscales bitmaps. adviseSampleSize works in source/target ratios and
 * adviseImageScale in the inverse; scale builds on adviseImageScale, and getLimitLength builds on
 * computeRatio.
 */
package com.oplus.gallery.framework.editingability.codec.image

import android.graphics.Bitmap
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.math.MathUtil
import com.oplus.gallery.framework.editingability.util.verbose
import com.oplus.gallery.framework.editingability.util.warn
import kotlin.math.floor
import kotlin.math.max
import kotlin.math.sqrt

object ImageResizeUtil {

    private const val TAG = "Codec#ImageResizeUtil"

    /**
     * Force takes the smaller axis ratio, otherwise the larger one is used.
     */
    @JvmStatic
    fun adviseSampleSize(srcWidth: Int, srcHeight: Int, destWidth: Int, destHeight: Int, force: Boolean): Int {
        // A zero target would make the ratios infinite, so 1, meaning no subsampling, is returned
        // for any non-positive side.
        if (destWidth <= 0 || destHeight <= 0) {
            GLog.warn(TAG) { "adviseSampleSize, return 1 by destWidth or destHeight is 0 !" }
            return 1
        }
        val wRatio = srcWidth.toFloat() / destWidth
        val hRatio = srcHeight.toFloat() / destHeight
        var ratio = if (force) wRatio.coerceAtMost(hRatio) else wRatio.coerceAtLeast(hRatio)
        // Caps at the larger cross-axis ratio so a swapped-orientation target is accepted: src
        // 4000x1000 with dest 1000x4000 gives a non-force ratio of 4, capped to max(1, 1) = 1.
        ratio = ratio.coerceAtMost((srcWidth.toFloat() / destHeight).coerceAtLeast(srcHeight.toFloat() / destWidth))

        // Below 1 the source is already small enough; otherwise the floored ratio goes through
        // MathUtil.prevPowerOf2.
        val sampleSize = if (ratio < 1F) 1 else MathUtil.prevPowerOf2(
            floor(ratio.toDouble()).toInt()
        )
        return sampleSize
    }

    /**
     * Inverse of adviseSampleSize: force takes the larger axis scale, otherwise the smaller, and
     * the result is raised to at least the smaller cross-axis scale, so src 4000x1000 to dest
     * 1000x4000 yields 1, not 0.25.
     */
    @JvmStatic
    fun adviseImageScale(srcWidth: Int, srcHeight: Int, destWidth: Int, destHeight: Int, force: Boolean): Float {
        val wRatio = destWidth.toFloat() / srcWidth
        val hRatio = destHeight.toFloat() / srcHeight
        var ratio = if (force) wRatio.coerceAtLeast(hRatio) else wRatio.coerceAtMost(hRatio)
        ratio = ratio.coerceAtLeast((destWidth.toFloat() / srcHeight).coerceAtMost(destHeight.toFloat() / srcWidth))
        return ratio
    }

    /**
     * Recycles srcBitmap whenever a new bitmap is created, so callers must keep only the returned
     * one.
     */
    @JvmStatic
    fun scale(srcBitmap: Bitmap, destWidth: Int, destHeight: Int, force: Boolean): Bitmap {
        if (destWidth <= 0 || destHeight <= 0) {
            GLog.warn(TAG) { "scale, return srcBitmap by destWidth or destHeight is 0 !" }
            return srcBitmap
        }
        val width = srcBitmap.width
        val height = srcBitmap.height
        var desWidth = destWidth
        var desHeight = destHeight
        val ratio = adviseImageScale(width, height, desWidth, desHeight, force)
        // When shrinking, both scaled sides are aligned to multiples of 4; otherwise only a source
        // size that is not already aligned gets aligned.
        if (ratio < 1F) {
            desWidth = MathUtil.getAlignedStrideUpToMultipleOf4((width * ratio).toInt())
            desHeight = MathUtil.getAlignedStrideUpToMultipleOf4((height * ratio).toInt())
        } else if (!isSizeMultipleOf4(width, height)) {
            desWidth = MathUtil.getAlignedStrideUpToMultipleOf4(width)
            desHeight = MathUtil.getAlignedStrideUpToMultipleOf4(height)
        }
        // If neither side shrinks, srcBitmap itself is returned, unrecycled.
        val shouldDoScale = desWidth < width || desHeight < height
        GLog.verbose(TAG) {
            "scale, dst(w*h): " + desWidth + " * " + desHeight +
                " shouldDoScale: " + shouldDoScale
        }
        return if (shouldDoScale) {
            val scaleBitmap = Bitmap.createScaledBitmap(srcBitmap, desWidth, desHeight, true)
            srcBitmap.recycle()
            scaleBitmap
        } else srcBitmap
    }

    @JvmStatic
    fun isSizeMultipleOf4(width: Int, height: Int): Boolean {
        return MathUtil.isAlignedStrideMultipleOf4(width) && MathUtil.isAlignedStrideMultipleOf4(height)
    }

    /**
     * Returns defaultVal unless the long-to-short side ratio exceeds whThreshold; the negated test
     * also returns it for the NaN ratio of a 0x0 size.
     */
    @JvmStatic
    fun getLimitLength(
        imageWidth: Int,
        imageHeight: Int,
        whThreshold: Float,
        memoryLimit: Int,
        defaultVal: Int,
        targetSideLimit: Int
    ): Int {
        var limitedLength = defaultVal
        val whRatio = computeRatio(imageWidth, imageHeight)
        if (!(whRatio > whThreshold)) {
            return limitedLength
        }
        var newScaleImageW: Double
        var newScaleImageH: Double
        val occupyBytes = imageWidth * imageHeight * 4
        if (occupyBytes <= memoryLimit) {
            GLog.d(TAG, 3) { "getLimitLength occupyBytes:$occupyBytes, longPhotoMemoryLimit:$memoryLimit" }
            limitedLength = defaultVal.coerceAtLeast(targetSideLimit)
            return limitedLength
        }
        val whRatioDouble = imageWidth.toDouble() / imageHeight

        // Largest size with the same aspect ratio that fits into the memory limit
        newScaleImageH = sqrt(memoryLimit / 4 / whRatioDouble)
        newScaleImageW = whRatioDouble * newScaleImageH
        // Caps the longer side at targetSideLimit. Example: 1000x10000, limit 4,000,000, default
        // 2000, target 8000 gives H = sqrt(1,000,000 / 0.1) ≈ 3162 and W ≈ 316, so the result is
        // 3162.
        if (newScaleImageW.coerceAtLeast(newScaleImageH) > targetSideLimit) {
            val targetScale = targetSideLimit / newScaleImageW.coerceAtLeast(newScaleImageH)
            newScaleImageW *= targetScale
            newScaleImageH *= targetScale
        }
        GLog.d(TAG, 3) {
            "getLimitLength " +
                "newScaleImageW:$newScaleImageW, newScaleImageH:$newScaleImageH, whRatio:$whRatioDouble"
        }
        limitedLength = defaultVal.coerceAtLeast(max(newScaleImageW, newScaleImageH).toInt())
        return limitedLength
    }

    @JvmStatic
    fun computeRatio(outWidth: Int, outHeight: Int): Double {
        return if (outWidth > outHeight) {
            outWidth.toDouble() / outHeight
        } else {
            outHeight.toDouble() / outWidth
        }
    }
}
