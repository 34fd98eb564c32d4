package com.oplus.gallery.foundation.util.ext

import android.graphics.Rect

/**
 * 判断 [Collection] 是否为 Null 或者 Empty。
 *
 * @return 为 Null 或者 Empty 则返回 true，否则返回 false。
 */
fun Collection<*>?.isNullOrEmpty(): Boolean {
    return this == null || this.isEmpty()
}

/**
 * Copy the [dstRect] region out of an image buffer of [srcWidth] x [srcHeight] pixels with [pixStrike] bytes each.
 */
fun ByteArray.copyOfRegion(srcWidth: Int, srcHeight: Int, dstRect: Rect, pixStrike: Int): ByteArray {
    // The buffer must be tightly packed with no row padding. For example, 4x2 pixels at 4 bytes
    // each is 32 bytes.
    require(srcWidth * srcHeight * pixStrike == this.size) {
        "copyOfRegion. Error size! srcWH=${srcWidth}x${srcHeight}, size=${this.size}"
    }
    require(dstRect.isEmpty.not() && Rect(0, 0, srcWidth, srcHeight).contains(dstRect)) {
        "copyOfRegion. Source region don't contains destination region! srcWH=${srcWidth}x${srcHeight}, dstRect=$dstRect"
    }

    val dstBuffer = ByteArray(dstRect.width() * dstRect.height() * pixStrike)
    repeat(dstRect.height()) { row ->
        val srcStart = (dstRect.top + row) * srcWidth * pixStrike + dstRect.left * pixStrike
        val srcEnd = srcStart + dstRect.width() * pixStrike
        this.copyInto(dstBuffer, row * dstRect.width() * pixStrike, srcStart, srcEnd)
    }
    return dstBuffer
}
