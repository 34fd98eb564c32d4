/*
 * Lists the three target crop ratios and maps any width/height ratio to the nearest one. It also
 * sorts ratios into landscape, portrait or neither, which the cropper uses to spot opposing
 * orientations.
 */
package com.oplus.gallery.foundation.cvimageprocess.autocrop

import kotlin.math.abs

/**
 * support to handle crop ratio infos.
 */
enum class CropRatio(
    val typeName: String,
    val aspectRatio: Float,
) {
    RATIO_1_1("1x1", 1.0f),
    RATIO_16_9("16x9", 16.0f / 9),
    RATIO_9_16("9x16", 9.0f / 16)
    ;

    companion object {
        /**
         * Ascending order: 9:16, 1:1, 16:9.
         */
        private val sortedCropRatios: List<CropRatio> by lazy {
            CropRatio.values().sortedBy { it.aspectRatio }
        }

        @JvmStatic
        fun getCropRatio(ratio: Float): CropRatio {
            var minCropRatio: CropRatio = sortedCropRatios[0]
            var min = -1.0f
            sortedCropRatios.forEach {
                val diff = ratio - it.aspectRatio
                if (min < 0 || abs(diff) <= min) {
                    min = abs(diff)
                    minCropRatio = it
                }
            }
            return minCropRatio
        }

        @JvmStatic
        fun getCropRatio(width: Int, height: Int, rotateDegree: Int): CropRatio {
            // Non-positive sizes or rotations not a multiple of 90 fall back to 1:1.
            if (width <= 0 || height <= 0 || (rotateDegree % 90) != 0) {
                return RATIO_1_1
            }
            val ratio = when (rotateDegree % 180) {
                90 -> height.toFloat() / width
                else -> width.toFloat() / height
            }
            return CropRatio.getCropRatio(ratio)
        }

        @JvmStatic
        fun isRatioLand(ratio: Float): Boolean {
            return ratio >= 4.0f / 3
        }

        @JvmStatic
        fun isRatioPort(ratio: Float): Boolean {
            return ratio <= 3.0f / 4
        }

        /**
         * Ratios strictly between 3/4 and 4/3 are neither portrait nor landscape, so a 1:1 input
         * never counts as reversed.
         */
        @JvmStatic
        fun isReverseRatio(ratio1: Float, ratio2: Float): Boolean {
            return (isRatioPort(ratio1) && isRatioLand(ratio2)) ||
                (isRatioLand(ratio1) && isRatioPort(ratio2))
        }
    }
}
