/*
 * Shrinks OCR item geometry for compact JSON storage and restores it again. Each 8-value corner
 * box becomes center x, center y, width, height and angle, each passed through toScale(2). The
 * init block compresses the item box and every character box, and toOCRItem calls decompressRect,
 * the inverse, to rebuild eight-value corner arrays.
 */
package com.oplus.gallery.business_lib.supertext.data

import androidx.annotation.VisibleForTesting
import com.google.gson.annotations.SerializedName
import com.oplus.aiunit.vision.result.ocr.OCRItem
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.math.MathUtil
import com.oplus.gallery.foundation.util.math.MathUtil.toScale
import kotlin.math.PI
import kotlin.math.acos
import kotlin.math.atan
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt

class LightweightOcrItem(ocrItem: OCRItem) {
    @SerializedName("text")
    private var text: String = ""

    @SerializedName("angle")
    private var angle: Int = 0

    @SerializedName("rect")
    private var rect: DoubleArray? = null

    @SerializedName("char_boxes_rect")
    private var charBoxesRect: Array<DoubleArray?>? = null

    init {
        angle = ocrItem.angle
        text = ocrItem.text
        rect = compressRect(ocrItem.rect)
        // Each character box is compressed in the same way, and the array order is kept.
        charBoxesRect = ocrItem.charBoxesRect.map { compressRect(it) }.toTypedArray()
    }

    /**
     * Compresses four corner points (8 values) into center x, center y, width, height and angle.
     */
    @VisibleForTesting
    fun compressRect(rect: DoubleArray?): DoubleArray? {
        if (rect != null) {
            if (rect.size == 8) {
                val newRect = DoubleArray(5)
                // Corners are read as x0,y0,x1,y1,x2,y2,x3,y3. The center is the midpoint of
                // diagonal corners 0 and 2, the width is the edge from corner 0 to 1, and the
                // height is the edge from corner 0 to 3. Example: corners (0,0),(4,0),(4,2),(0,2)
                // give center (2,1), width 4, height 2 and angle 0.
                val startPoint = Pair((rect[0] + rect[4]) / 2, (rect[1] + rect[5]) / 2)
                var width = sqrt((rect[0] - rect[2]).pow(2) + (rect[1] - rect[3]).pow(2))
                var height = sqrt((rect[0] - rect[6]).pow(2) + (rect[1] - rect[7]).pow(2))
                // A zero edge is replaced with MIN_PRECISION because decompressRect rejects a zero
                // width or height and would otherwise return only zeros.
                if (width.compareTo(0.0) == 0) {
                    GLog.d(TAG, "compressRect，width is zero , fix to MIN_PRECISION")
                    width = MIN_PRECISION
                }
                if (height.compareTo(0.0) == 0) {
                    GLog.d(TAG, "compressRect，height is zero , fix to MIN_PRECISION")
                    height = MIN_PRECISION
                }
                newRect[0] = startPoint.first.toScale(2)
                newRect[1] = startPoint.second.toScale(2)
                newRect[2] = width.toScale(2)
                newRect[3] = height.toScale(2)
                newRect[4] = calculateAngle(rect).toScale(2)
                return newRect
            }
        } else {
            GLog.d(TAG, "compressRect, rect is null ,return null")
            return null
        }
        // A non-null array whose size is not 8 ends up here as five zeros.
        GLog.w(TAG, "compressRect, size is wrong,return default array")
        return DoubleArray(5)
    }

    /**
     * Restores the four corner points from center, width, height and angle.
     */
    @VisibleForTesting
    fun decompressRect(compressedRect: DoubleArray?): DoubleArray {
        if (compressedRect == null) {
            GLog.w(TAG, "decompressRect, compressedRect is null, return default array")
            return DoubleArray(8)
        }
        // Only five-value input is decoded; a null array or any other size yields eight zeros.
        if (compressedRect.size == 5) {
            val angle = compressedRect[4]
            val width = compressedRect[2]
            val height = compressedRect[3]
            if (width.compareTo(0.0) != 0 && height.compareTo(0.0) != 0) {
                // tanResult is the angle of the diagonal against the width edge, and halfLen holds
                // the full diagonal length. Each corner is the center plus or minus half the
                // diagonal, turned by the box angle plus or minus tanResult. Example: center
                // (2,1), width 4, height 2, angle 0 gives diagonal about 4.47 and tanResult about
                // 0.464, so point1 is (4,2) and point2 is (0,0).
                val tanResult = atan(height / width)
                val startPoint = Pair(compressedRect[0], compressedRect[1])
                val rad = (angle / 180) * PI
                val xOffset = width.pow(2) + (height.pow(2))
                val halfLen = sqrt(xOffset)
                val point1 = Pair(
                    startPoint.first + ((halfLen * (cos(rad + tanResult))) / 2),
                    startPoint.second + ((halfLen * (sin(rad + tanResult))) / 2)
                )
                val point2 = Pair(
                    startPoint.first - ((halfLen * (cos(rad + tanResult))) / 2),
                    startPoint.second - ((halfLen * (sin(rad + tanResult))) / 2)
                )
                val point3 = Pair(
                    startPoint.first + ((halfLen * (cos(rad - tanResult))) / 2),
                    startPoint.second + ((halfLen * (sin(rad - tanResult))) / 2)
                )
                val point4 = Pair(
                    startPoint.first - ((halfLen * (cos(rad - tanResult))) / 2),
                    startPoint.second - ((halfLen * (sin(rad - tanResult))) / 2)
                )
                // Ordering the corners as point2, point3, point1, point4 restores the compressRect
                // input order. In the example this gives (0,0),(4,0),(4,2),(0,2), so corner 0 to 1
                // is again the width edge.
                return doubleArrayOf(
                    point2.first, point2.second,
                    point3.first, point3.second,
                    point1.first, point1.second,
                    point4.first, point4.second
                )
            }
            GLog.w(TAG, "decompressRect, width or height is zero, return default array")
            return DoubleArray(8)
        }
        GLog.w(TAG, "decompressRect, pointArray.size is not correct, return default array")
        return DoubleArray(8)
    }

    /**
     * Gives the direction, in degrees, of the edge from corner 0 to corner 1. acos yields 0 to
     * 180, and when that edge heads toward smaller y the result is mirrored to 360 minus it.
     * Example: (0,0) to (0,-3) gives acos(0), which is 90, and then 270. Coincident points use
     * MIN_PRECISION as the divisor, which gives 90.
     */
    @VisibleForTesting
    fun calculateAngle(rect: DoubleArray): Double {
        val point1 = Pair(rect[0], rect[1])
        val point2 = Pair(rect[2], rect[3])
        var width = sqrt((point1.first - point2.first).pow(2) + ((point1.second - point2.second).pow(2)))
        if (width.compareTo(0.0) == 0) {
            width = MIN_PRECISION
            GLog.w(TAG, "calculateAngle, width is zero, fix to MIN_PRECISION")
        }
        val rad = acos((point2.first - point1.first) / width)
        val num = (rad * 180 / PI)
        return if (point1.second > point2.second) {
            360 - num
        } else {
            num
        }
    }

    /**
     * Rebuilds an OCRItem from the stored text, angle and boxes. A null stored rect becomes eight
     * zeros, while a null character box array stays null.
     */
    fun toOCRItem(): OCRItem {
        val item = OCRItem()
        item.angle = angle
        item.text = text
        item.rect = decompressRect(rect)
        item.charBoxesRect = charBoxesRect?.map { decompressRect(it) }?.toTypedArray()
        return item
    }

    private companion object {
        const val TAG = "LightweightOcrItem"
        const val MIN_PRECISION = 0.01
    }
}
