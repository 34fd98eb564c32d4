// Stand-in for the on-device AI service SDK's image helpers: plain bitmap maths.
package com.oplus.aiunit.core.utils

import android.graphics.Bitmap
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

object AIImage {
    /** How many times the shorter edge of a width x height image exceeds [target] (2.0 for 1024 against 512). */
    @JvmStatic
    fun minEdgeScaleToSpecificValue(width: Int, height: Int, target: Int): Float {
        if (target <= 0) return 1f
        return min(width, height).toFloat() / target
    }

    /** [bitmap] scaled by [factor], at least 1x1. */
    @JvmStatic
    fun scale(bitmap: Bitmap, factor: Float): Bitmap {
        val w = max(1, (bitmap.width * factor).roundToInt())
        val h = max(1, (bitmap.height * factor).roundToInt())
        return Bitmap.createScaledBitmap(bitmap, w, h, true)
    }
}
