// Stand-in for the AIGC plugin SDK's image helpers: plain bitmap maths.
package com.oplus.meowaigc.utils

import android.graphics.Bitmap
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

object AIImage {
    /** How many times the shorter edge exceeds [target] (2.0 for 1024 against 512). */
    @JvmStatic
    fun minEdgeScaleToSpecificValue(width: Int, height: Int, target: Int): Float =
        if (target <= 0) 1f else min(width, height).toFloat() / target

    /** How many times the longer edge exceeds [target]. */
    @JvmStatic
    fun maxEdgeScaleToSpecificValue(width: Int, height: Int, target: Int): Float =
        if (target <= 0) 1f else max(width, height).toFloat() / target

    /** [bitmap] scaled by [factor], at least 1x1. */
    @JvmStatic
    fun scale(bitmap: Bitmap, factor: Float): Bitmap {
        val w = max(1, (bitmap.width * factor).roundToInt())
        val h = max(1, (bitmap.height * factor).roundToInt())
        return Bitmap.createScaledBitmap(bitmap, w, h, true)
    }
}
