package com.oplus.gallery.pictureeditorpage.app.eliminate.engine.ai

import com.oplus.aiunit.eraser.data.SegmentData

/**
 * Meta Data of segment label
 *
 */
data class SegmentationMetadata(
    val layers: List<SegmentationLayer>,
    val labels: SegmentData?,
)
