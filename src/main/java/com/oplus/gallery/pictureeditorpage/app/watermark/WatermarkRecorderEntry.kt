/*
 * Pairs an optional thumbnail and watermark info with the operation type of one recorded watermark
 * step.
 */
package com.oplus.gallery.pictureeditorpage.app.watermark

import com.oplus.gallery.framework.abilities.watermark.file.WatermarkInfo

data class WatermarkRecorderEntry(
    var thumbnailInfo: ThumbnailInfo?,
    val watermarkInfo: WatermarkInfo?,
    val operationType: OperationType
)
