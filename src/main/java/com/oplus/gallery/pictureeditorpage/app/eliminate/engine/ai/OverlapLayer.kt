package com.oplus.gallery.pictureeditorpage.app.eliminate.engine.ai

/**
 * Data class to hold the information about the overlap layers.
 *
 * @param segmentationLayer The segmentation layer.
 * @param overlapArea The overlapping area.
 * @param overlapAreaRatio The overlap area ratio.
 */
data class OverlapLayer(
    val segmentationLayer: SegmentationLayer,
    val overlapArea: Int,
    val overlapAreaRatio: Float,
)
