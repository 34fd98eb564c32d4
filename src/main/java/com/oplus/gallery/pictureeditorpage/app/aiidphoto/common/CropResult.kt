/*
 * Pairs the analysis status of an ID photo with the crop rectangle found for it, which may be
 * absent.
 */
package com.oplus.gallery.pictureeditorpage.app.aiidphoto.common

/**
 * @property aiIDStatus: 证件照的分析状态
 * @property cropRect: Bitmap的裁剪矩形
 */
data class CropResult(
    val aiIDStatus: AiIDStatus,
    val cropRect: CropRect? = null,
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CropResult) return false
        if (aiIDStatus != other.aiIDStatus) return false
        // Delegates to CropRect.equals, so two results match only when their rectangles also
        // match.
        if (cropRect != other.cropRect) return false
        return true
    }

    override fun hashCode(): Int {
        var result = aiIDStatus.hashCode()
        // A missing rectangle adds 0 to the hash, so two results without a rectangle hash alike
        // when their statuses match.
        result = 31 * result + (cropRect?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return StringBuilder().apply {
            append("CropResult(")
            append("aiIDStatus=").append(aiIDStatus)
            append(", cropRect=").append(cropRect)
            append(")")
        }.toString()
    }
}
