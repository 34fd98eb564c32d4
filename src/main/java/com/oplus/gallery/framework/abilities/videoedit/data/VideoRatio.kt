/*
 * Models a width and height pair, derives its float ratio and classifies it into one of the
 * companion's aspect ratio type codes at construction. The companion also rounds a size down to
 * multiples of 8 or 16, and fits a ratio inside a box, returning rounded sides clamped to that
 * box.
 */
package com.oplus.gallery.framework.abilities.videoedit.data

import android.util.Size
import com.oplus.gallery.foundation.util.debug.GLog

/**
 * With the defaults 0 and 1 the ratio is 0, which is below every threshold and so yields
 * VIDEO_ASPECT_RATIO_ORIGINAL_REVERT_TYPE.
 */
data class VideoRatio(var width: Int = DEFAULT_RATIO_WIDTH, var height: Int = DEFAULT_RATIO_HEIGHT) {

    val ratio: Float
        get() {
            // Float division never throws: a zero height gives Infinity for a positive width,
            // classed as ORIGINAL type, and 0/0 gives NaN, which fails every comparison and lands
            // on ORIGINAL_REVERT.
            return width.toFloat() / height.toFloat()
        }

    /**
     * Computed once from the constructor values; assigning width or height later changes ratio but
     * not this type.
     */
    val aspectRatioType: Int = getBestAspectRatioType(ratio)

    fun invert(): VideoRatio {
        // Swaps the sides in a new instance, so the type is recomputed: 1920x1080 (16:9) becomes
        // 1080x1920 (9:16).
        return VideoRatio(height, width)
    }

    companion object {
        /**
         * 1:1
         */
        const val VIDEO_ASPECT_RATIO_1_1_TYPE = 0

        /**
         * 4:3
         */
        const val VIDEO_ASPECT_RATIO_4_3_TYPE = 1

        /**
         * 3:4
         */
        const val VIDEO_ASPECT_RATIO_3_4_TYPE = 2

        /**
         * 16:9
         */
        const val VIDEO_ASPECT_RATIO_16_9_TYPE = 3

        /**
         * 9:16
         */
        const val VIDEO_ASPECT_RATIO_9_16_TYPE = 4

        /**
         * Returned for ratios of at least 2.611111, and ORIGINAL_REVERT below 0.36160713.
         */
        const val VIDEO_ASPECT_RATIO_ORIGINAL_TYPE = 5

        const val VIDEO_ASPECT_RATIO_ORIGINAL_REVERT_TYPE = 6

        const val VIDEO_ASPECT_RATIO_INVALID_TYPE = -1

        private const val VIDEO_ASPECT_RATIO_1_1_VALUE = 1f
        private const val VIDEO_ASPECT_RATIO_4_3_VALUE = 1.3333334f
        private const val VIDEO_ASPECT_RATIO_16_9_VALUE = 1.7777778f
        private const val VIDEO_ASPECT_RATIO_3_4_VALUE = 0.75f
        private const val VIDEO_ASPECT_RATIO_9_16_VALUE = 0.5625f
        private const val VIDEO_ASPECT_RATIO_21_9_VALUE = 2.3333333f
        private const val VIDEO_ASPECT_RATIO_9_21_VALUE = 0.42857143f
        private const val DEFAULT_RATIO_WIDTH = 0
        private const val DEFAULT_RATIO_HEIGHT = 1
        private const val TAG = "VideoRatio"

        private const val WIDTH_LIMIT = 16
        private const val HEIGHT_LIMIT = 8
        private const val DEFAULT_LIMIT = 8

        /**
         * Aligns the width down to a multiple of 16 (or 8 when [useLimit] is false)
         * and the height down to a multiple of 8.
         */
        @JvmStatic
        fun correctSize(originWidth: Int, originHeight: Int, useLimit: Boolean = true): Size {
            GLog.d(TAG, "alignSize originWidth $originWidth. originHeight $originHeight. useLimit: $useLimit")
            val limit = if (useLimit) WIDTH_LIMIT else DEFAULT_LIMIT
            // Integer division truncates toward zero: 1100x1085 gives 1088x1080 with useLimit and
            // 1096x1080 without, and a side below its limit becomes 0.
            val alignedWidth = originWidth / limit * limit
            val alignedHeight = originHeight / HEIGHT_LIMIT * HEIGHT_LIMIT
            return Size(alignedWidth, alignedHeight)
        }

        /**
         * Maps a width / height ratio to the nearest aspect ratio type.
         */
        @JvmStatic
        fun getBestAspectRatioType(ratio: Float): Int {
            // The first threshold met wins. The middle thresholds sit halfway between neighbouring
            // standard ratios, such as 1.5555556 between 4:3 and 16:9, so 1920x1080 maps to 16:9
            // and 1440x1080 to 4:3.
            if (ratio >= 2.611111f) {
                return VIDEO_ASPECT_RATIO_ORIGINAL_TYPE
            } else if (ratio >= 1.5555556f) {
                return VIDEO_ASPECT_RATIO_16_9_TYPE
            } else if (ratio >= 1.1666667f) {
                return VIDEO_ASPECT_RATIO_4_3_TYPE
            } else if (ratio >= 0.875f) {
                return VIDEO_ASPECT_RATIO_1_1_TYPE
            } else if (ratio >= 0.65625f) {
                return VIDEO_ASPECT_RATIO_3_4_TYPE
            } else if (ratio >= 0.36160713f) {
                return VIDEO_ASPECT_RATIO_9_16_TYPE
            } else {
                return VIDEO_ASPECT_RATIO_ORIGINAL_REVERT_TYPE
            }
        }

        /**
         * Fits [targetRatio] into a box of [maxWidth] x [maxHeight].
         *
         * @return [width, height]; the max size itself when the ratio or [maxHeight] is not positive
         */
        @JvmStatic
        fun calculateFitSize(targetRatio: VideoRatio, maxWidth: Float, maxHeight: Float): FloatArray {
            if (targetRatio.ratio <= 0 || maxHeight <= 0) {
                return floatArrayOf(maxWidth, maxHeight)
            }

            var fitWidth: Float
            var fitHeight: Float
            // The box's own ratio picks the limiting side: in a 1000x1000 box, 16:9 gives 1000 by
            // 562.5 and 9:16 gives 562.5 by 1000.
            if (targetRatio.ratio < maxWidth / maxHeight) {
                // narrower than the box: fill the height
                fitHeight = maxHeight
                fitWidth = targetRatio.ratio * fitHeight
            } else {
                // wider than the box: fill the width
                fitWidth = maxWidth
                fitHeight = fitWidth / targetRatio.ratio
            }
            // 2 四舍五入并确保不超过边界
            val width = Math.rint(fitWidth.toDouble()).toFloat().coerceAtMost(maxWidth)
            val height = Math.rint(fitHeight.toDouble()).toFloat().coerceAtMost(maxHeight)

            GLog.d(
                TAG,
                "calculateFitSize targetRatio = $targetRatio, maxWidth = $maxWidth, maxHeight = $maxHeight," +
                    " fitW = $fitWidth, fitH = $fitHeight, w = $width, h = $height"
            )
            return floatArrayOf(width, height)
        }
    }
}
