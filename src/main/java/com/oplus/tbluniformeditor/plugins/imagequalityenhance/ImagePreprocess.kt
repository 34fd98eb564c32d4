/*
 * Shrinks a bitmap before enhancement when its longer side is too large. process picks a target
 * length from the longer side and the recommend flag, compressBitmap asks ImageUtil.scaleImage for
 * a factor (mode 2) that fits a square of that length, and the bounded scaleBitmap resizes only
 * when a side actually exceeds the bound. The object keeps no state between calls.
 */
package com.oplus.tbluniformeditor.plugins.imagequalityenhance

import android.graphics.Bitmap
import com.oplus.tbluniformeditor.common.LogUtil
import com.oplus.tbluniformeditor.common.graphic.ImageUtil
import java.util.Locale
import kotlin.math.max

internal object ImagePreprocess {
    private const val TAG = "ImagePreprocess"
    private const val MIN_LEN = 1024
    private const val MAX_LEN = 4096

    /**
     * The factor comes from the caller and is not recomputed from the bounds; if both sides
     * already fit, or either bound is zero or negative, the same instance is returned.
     */
    private fun scaleBitmap(bitmap: Bitmap, maxWidth: Int, maxHeight: Int, scale: Float): Bitmap {
        var width = bitmap.width
        var height = bitmap.height
        var scaledBitmap: Bitmap = bitmap
        if (maxWidth > 0 && maxHeight > 0 && (width > maxWidth || height > maxHeight)) {
            // These scaled sizes only feed the log message; the resize itself happens in the
            // overload below.
            width = (width * scale).toInt()
            height = (height * scale).toInt()
            val scaleBitmapMsg = String.format(
                Locale.ENGLISH,
                "[scaleBitmap] bitmap is too large for canvas to upload, resize from (%d, %d) to (%d, %d)",
                bitmap.width, bitmap.height, width, height
            )
            LogUtil.v(TAG, scaleBitmapMsg)
            scaledBitmap = scaleBitmap(bitmap, scale)
        }

        LogUtil.v(
            TAG,
            "scaleBitmap maxWidth = $maxWidth" + "maxHeight = $maxHeight" + ",scaledBitmap = " + scaledBitmap
        )
        return scaledBitmap
    }

    /**
     * Sizes are truncated, e.g. 1500 x 999 at 0.5 becomes 750 x 499. A zero or negative factor
     * returns the input rather than making an empty bitmap.
     */
    private fun scaleBitmap(bitmap: Bitmap, scale: Float, filter: Boolean = true): Bitmap {
        if (scale <= .0f) {
            return bitmap
        }
        return Bitmap.createScaledBitmap(
            bitmap,
            (bitmap.width * scale).toInt(),
            (bitmap.height * scale).toInt(), filter
        )
    }

    private fun scaleToSuggestSize(bitmap: Bitmap, maxWidth: Int, maxHeight: Int, mode: Int): Bitmap {
        val scale = ImageUtil.scaleImage(bitmap.width, bitmap.height, maxWidth, maxHeight, mode)
        return scaleBitmap(bitmap, maxWidth, maxHeight, scale)
    }

    private fun compressBitmap(bitmap: Bitmap, targetLen: Int): Bitmap {
        LogUtil.d(TAG, "[compressBitmap] bitmap size: ${bitmap.width} x ${bitmap.height}, targetLen $targetLen")
        return scaleToSuggestSize(bitmap, targetLen, targetLen, 2)
    }

    /**
     * A longer side of 1024 or less is never touched. Above that, a recommend call always targets
     * 1024. Otherwise only sides over 4096 are reduced: 3000 x 2000 stays as is, 5000 x 3000
     * targets 4096.
     */
    fun process(bitmap: Bitmap, isRecommend: Boolean): Bitmap {
        val maxLen = max(bitmap.width, bitmap.height)
        LogUtil.d(TAG, "[process] max len: $maxLen isRecommend: $isRecommend")
        return when {
            maxLen > MIN_LEN -> when {
                isRecommend -> compressBitmap(bitmap, MIN_LEN)
                maxLen > MAX_LEN -> compressBitmap(bitmap, MAX_LEN)
                else -> bitmap
            }

            else -> bitmap
        }
    }
}
