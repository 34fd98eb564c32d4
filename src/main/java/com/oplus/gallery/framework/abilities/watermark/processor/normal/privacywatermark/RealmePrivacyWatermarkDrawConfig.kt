/*
 * Privacy watermark config that changes only the dimension values its parent reads.
 */
package com.oplus.gallery.framework.abilities.watermark.processor.normal.privacywatermark

import android.content.Context
import com.oplus.gallery.framework.abilities.watermark.file.WatermarkInfo

internal class RealmePrivacyWatermarkDrawConfig(
    context: Context,
    watermarkInfo: WatermarkInfo,
    scale: Float,
    right: Float,
    bottom: Float
) :
    PrivacyWatermarkDrawConfig(
        context,
        watermarkInfo,
        scale,
        right,
        bottom
    ) {
    // All dimensions are enlarged three times for this variant
    override fun getFloat(id: Int): Float {
        // A 10 px dimension becomes 30 px, and this includes the text size, the margins and the
        // capture area's top.
        return super.getFloat(id) * 3.0f
    }

    companion object
}
