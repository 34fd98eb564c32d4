/*
 * Builds, as a lazy `() -> String?`, the error log text for a crop-rect calculation. The text
 * holds the bitmap size plus `AutoCropImpl.getPrintInfo` for the ratios and the result.
 */
package com.oplus.gallery.foundation.cvimageprocess.autocrop

import android.graphics.Rect
import com.oplus.aiunit.vision.LogTextBuilderUtils

internal class CropRectErrorMessage(
    private val bitmapWidth: Int,
    private val bitmapHeight: Int,
    private val targetRatios: Array<CropRatio>,
    private val result: Array<Rect>?
) : () -> String? {
    override fun invoke(): String? {
        // The same layout as the cost message, minus the timing part; `result` may be null and is
        // handed to `getPrintInfo` as it is.
        return LogTextBuilderUtils.newLogBuilder("getCropRectInternal. result error. bitmapWH:").append(bitmapWidth).append('x').append(bitmapHeight).append(", ")
            .append(AutoCropImpl.getPrintInfo(targetRatios, result)).toString()
    }
}
