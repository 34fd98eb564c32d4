/*
 * Builds the log text for a crop-rect calculation on demand, because the class is itself a `() ->
 * String?` lambda. The text covers the bitmap size, the requested ratios and the result.
 */
package com.oplus.gallery.foundation.cvimageprocess.autocrop

import android.graphics.Rect
import com.oplus.aiunit.vision.LogFormatUtils
import com.oplus.aiunit.vision.LogTextBuilderUtils

internal class CropRectCostMessage(
    private val startTime: Long,
    private val bitmapWidth: Int,
    private val bitmapHeight: Int,
    private val targetRatios: Array<CropRatio>,
    private val result: Array<Rect>?
) : () -> String? {
    override fun invoke(): String? {
        val builder = LogTextBuilderUtils.newLogBuilder("getCropRectInternal. cost=")
        // The text that `appendTimedText` adds from `startTime` sits between the "cost=" prefix
        // and the bitmap size. It is computed only when `invoke` runs, not when the object is
        // created.
        LogFormatUtils.appendTimedText(startTime, builder, ", bitmapWH:")
        return builder.append(bitmapWidth).append('x')
            .append(bitmapHeight).append(", ").append(AutoCropImpl.getPrintInfo(targetRatios, result)).toString()
    }
}
