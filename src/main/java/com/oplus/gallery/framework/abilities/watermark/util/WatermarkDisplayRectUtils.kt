package com.oplus.gallery.framework.abilities.watermark.util

import android.graphics.Matrix
import android.graphics.RectF
import android.util.Size
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.math.MathUtil
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.roundToInt

/**
 * Watermark Display Rect Util
 *
 * @Description: provide rect util method for watermark with preview
 **/
object WatermarkDisplayRectUtils {

    private const val TAG = "WatermarkDisplayRectUtil"

    /**
     * Calculate the final rectangle for applying the watermark based on the rotation, photo size, and preview bitmap size.
     * This method takes into account rotation and scaling to compute the final scale rectangle.
     *
     * @param srcDisplayRect The original display rectangle on the screen.
     * @param rotation The rotation angle of the photo (in degrees).
     * @param photoSize The size of the photo being processed.
     * @param previewBitmapSize The size of the preview bitmap.
     * @return A RectF object representing the final scale rectangle for applying the watermark.
     *
     */
    @JvmStatic
    fun calculateFinalScaleRect(
            srcDisplayRect: RectF,
            rotation: Int,
            photoSize: Size,
            previewBitmapSize: Size
    ): RectF {
        val rotatedRect = calculateRotatedRect(srcDisplayRect, rotation, photoSize)
        // The longer side is used for both sizes, so the ratio is the same whatever the
        // orientation. For example, a 4000x3000 photo with a 1000x750 preview gives 4.0, and every
        // edge is divided by 4.
        val scaleRatio = max(photoSize.width, photoSize.height).toFloat() /
                max(previewBitmapSize.width, previewBitmapSize.height).toFloat()
        val finalRect = RectF()
        // At a ratio of exactly 1 the rotated rect is returned as is, with no alignment or
        // trimming.
        if (scaleRatio != 1.0F) {
            val scaleRectF = RectF(
                rotatedRect.left / scaleRatio,
                rotatedRect.top / scaleRatio,
                rotatedRect.right / scaleRatio,
                rotatedRect.bottom / scaleRatio
            )
            val strideLeft = MathUtil.getAlignedStrideUpToMultipleOf4(scaleRectF.left.roundToInt()).toFloat()
            val strideTop = MathUtil.getAlignedStrideUpToMultipleOf4(scaleRectF.top.roundToInt()).toFloat()
            val strideRight =
                MathUtil.getAlignedStrideDown2ToMultipleOf4(scaleRectF.right.roundToInt()).toFloat()
            val strideBottom =
                MathUtil.getAlignedStrideDown2ToMultipleOf4(scaleRectF.bottom.roundToInt()).toFloat()
            // 4 is the stripping size; right and bottom are only stripped when larger than 4.
            // 1.0F: diff less than 1, filter margin error
            val strideScaleLeft =
                if (scaleRectF.left - strideLeft < 0 && abs(scaleRectF.left - strideLeft) > 1.0F) {
                    strideLeft
                } else {
                    strideLeft + 4
                }
            val strideScaleTop =
                if (scaleRectF.top - strideTop < 0 && abs(scaleRectF.top - strideTop) > 1.0F) {
                    strideTop
                } else {
                    strideTop + 4
                }
            val strideScaleRight =
                if ((strideRight - scaleRectF.right < 0 && abs(strideRight - scaleRectF.right) > 1.0F) ||
                        strideRight <= 4.0F
                ) {
                    strideRight
                } else {
                    strideRight - 4
                }
            val strideScaleBottom =
                if ((strideBottom - scaleRectF.bottom < 0 && abs(strideBottom - scaleRectF.bottom) > 1.0F) ||
                        strideBottom <= 4.0F
                ) {
                    strideBottom
                } else {
                    strideBottom - 4
                }
            finalRect.set(
                strideScaleLeft,
                strideScaleTop,
                strideScaleRight,
                strideScaleBottom
            )
        } else {
            finalRect.set(rotatedRect)
        }
        GLog.d(
                TAG,
                3,
                "[calculateFinalScaleRect] " +
                        "rotation:$rotation, rotatedRect:$rotatedRect," +
                        "photoSize:$photoSize, srcDisplayRect:$srcDisplayRect, scaleRect:$finalRect"
        )
        return finalRect
    }

    /**
     * Calculate the rotated rectangle based on the provided capture rectangle, rotation, and photo size.
     *
     * @param captureRect The original capture rectangle to be rotated.
     * @param rotation The rotation angle in degrees.
     * @param photoSize The size of the photo with width and height.
     * @return The rotated rectangle as a RectF object.
     */
    @JvmStatic
    fun calculateRotatedRect(captureRect: RectF, rotation: Int, photoSize: Size): RectF {
        val matrix = Matrix()
        // Rotation is about the photo centre. For 90 or 270 degrees the frame swaps width and
        // height, so the centre must be moved afterwards.
        matrix.setRotate(rotation.toFloat(), photoSize.width / 2.0F, photoSize.height / 2.0F)
        val result = RectF()
        matrix.mapRect(result, captureRect)
        // For example, a 4000x3000 photo rotated 90 moves by (-500, +500). That shifts the old
        // centre (2000,1500) to the new frame's centre (1500,2000).
        if (rotation % 180 != 0) {
            result.offset(
                (photoSize.height - photoSize.width) / 2.0F,
                -(photoSize.height - photoSize.width) / 2.0F
            )
        }
        return result
    }
}
