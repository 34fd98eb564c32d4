package com.oplus.gallery.pictureeditorpage.app.eliminate.engine.ai

import android.graphics.Bitmap

/**
 * Result of segment detection
 *
 */
data class SegmentResult(
    val mask: Bitmap,
    val maskArray: ByteArray,
    val maskMetaData: SegmentationMetadata,
) {

    /**
     * Highest flag plus one, not the layer count, e.g. flags [0, 4] give 5. Empty gives 0.
     */
    fun getLayersCapacity(): Int {
        return if (maskMetaData.layers.isEmpty()) {
            0
        } else {
            maskMetaData.layers.map { it.maskFlag }.max() + 1
        }
    }
}

/**
 * Sum of the mask areas of all layers
 */
fun List<SegmentationLayer>.allArea(): Int {
    return sumOf { it.maskArea }
}
