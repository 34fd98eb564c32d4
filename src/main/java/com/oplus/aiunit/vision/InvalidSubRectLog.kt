/*
 * Builds, on demand, a log message with the rejected sub-rectangle and the bitmap size written as
 * WxH.
 */
package com.oplus.aiunit.vision

import android.graphics.Rect

class InvalidSubRectLog(
    val subRect: Rect,
    private val bitmapWidth: Int,
    private val bitmapHeight: Int
) : () -> String {
    override fun invoke(): String {
        return "getCropRectFromSubRectInternal. SubRect is invalid. subRect=${subRect}," +
            " bitmapWH=${bitmapWidth}x${bitmapHeight}"
    }
}
