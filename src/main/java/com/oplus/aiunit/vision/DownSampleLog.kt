/*
 * Builds, on demand, a log line with the original size and the resulting bitmap size after
 * down-sampling.
 */
package com.oplus.aiunit.vision

import android.graphics.Bitmap

internal class DownSampleLog(
    private val originWidth: Int,
    private val originHeight: Int,
    private val bitmap: Bitmap?
) : () -> String {
    /**
     * A null bitmap prints null for both sizes, e.g. originSize:[4000, 3000], afterSize:[null,
     * null].
     */
    override fun invoke(): String {
        return StringBuilder("[getDownSampledBitmapV2]").append("  originSize:[")
            .append(originWidth).append(", ").append(originHeight).append("],").append(" afterSize:[")
            .append(bitmap?.width).append(", ").append(bitmap?.height).append(']').toString()
    }
}
