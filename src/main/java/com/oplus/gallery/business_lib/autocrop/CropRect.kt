/*
 * Holds a named crop rectangle together with the image size it was measured in, and converts it to
 * fractions of that image, optionally after a rotation, so it can be rescaled to any target size.
 * toString and parse share a colon-separated form, letting rectangles be stored as text and read
 * back.
 */
package com.oplus.gallery.business_lib.autocrop

import android.graphics.Rect
import android.graphics.RectF
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.graphic.BitmapUtils
import com.oplus.gallery.foundation.util.math.Math2DUtil
import kotlin.math.roundToInt

/**
 * 封装裁剪框，type为裁剪框种类（比例名），rect为rect
 */
data class CropRect(val type: String, val rect: Rect, val width: Int, val height: Int) {

    fun getPercentRectF(rotate: Int = 0): RectF? {
        // Folds any angle into 0..359 and lifts negatives, e.g. -90 gives 270 and 450 gives 90.
        val normalRotate = if (rotate % 360 < 0) rotate % 360 + 360 else rotate % 360
        var bitmapWidth = width
        var bitmapHeight = height
        when (normalRotate) {
            0, 360 -> {
            }
            90, 270 -> {
                if (width == height) {
                    // 长宽相等不予处理
                } else {
                    // A quarter turn swaps the frame's sides, e.g. 400x300 becomes 300x400.
                    bitmapWidth = bitmapHeight.also { bitmapHeight = bitmapWidth }
                }
            }
            180 -> {
            }
            else -> {
                // Only multiples of 90 are handled; any other angle yields null.
                GLog.e(TAG, "getPercentRectF. unSupport degrees.")
                return null
            }
        }
        // Rotates about the centre of the unrotated image.
        val rotateRect = Math2DUtil.rotateRect(RectF(rect), rotate.toFloat(), width.toFloat() / 2, height.toFloat() / 2)
        // Moves the result into the rotated frame; for 400x300 at 90 the shift is (-50, +50).
        rotateRect.offset((bitmapWidth - width).toFloat() / 2, (bitmapHeight - height).toFloat() / 2)
        return RectF(rotateRect.left / bitmapWidth, rotateRect.top / bitmapHeight, rotateRect.right / bitmapWidth, rotateRect.bottom / bitmapHeight)
    }

    /**
     * Null when the rotation is unsupported; otherwise the fractions are scaled to the target
     * size.
     */
    fun getRect(dstWidth: Int, dstHeight: Int, rotate: Int = 0): Rect? {
        return getPercentRectF(rotate)?.run {
            getCropRect(this, dstWidth, dstHeight)
        }
    }

    /**
     * Mutates this instance's rect in place and returns the same object, so its equals and
     * hashCode change too.
     */
    fun enlarge(): CropRect {
        rect.set(BitmapUtils.enlargeCropRect(width, height, rect))
        return this
    }

    override fun toString(): String {
        return "$type:${rect.left}:${rect.top}:${rect.right}:${rect.bottom}:$width:$height"
    }

    companion object {

        private const val TAG = "CropRect"

        /**
         * Needs at least seven colon-separated fields; extra ones are ignored, and a non-numeric
         * field makes toInt throw.
         */
        fun parse(string: String): CropRect? {
            val nums = string.split(":")
            if (nums.size - 1 < 6) {
                return null
            }
            return CropRect(
                nums[0],
                Rect(nums[1].toInt(), nums[2].toInt(), nums[3].toInt(), nums[4].toInt()),
                nums[5].toInt(),
                nums[6].toInt()
            )
        }

        /**
         * Rounds each edge and clamps it to the target bounds, e.g. left 0.25 with width 1080
         * gives 270.
         */
        fun getCropRect(percentCropRect: RectF, dstWidth: Int, dstHeight: Int): Rect {
            return Rect(
                (percentCropRect.left * dstWidth).roundToInt().coerceAtLeast(0),
                (percentCropRect.top * dstHeight).roundToInt().coerceAtLeast(0),
                (percentCropRect.right * dstWidth).roundToInt().coerceAtMost(dstWidth),
                (percentCropRect.bottom * dstHeight).roundToInt().coerceAtMost(dstHeight)
            )
        }
    }
}
