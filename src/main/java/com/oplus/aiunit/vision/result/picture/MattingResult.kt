package com.oplus.aiunit.vision.result.picture

import android.graphics.Bitmap

/**
 * Carries one matting output: an optional bitmap, its box, its contour points and the first image
 * shape, compared and hashed field by field.
 */
data class MattingResult(
    val bitmap: Bitmap? = null,
    val boxInfo: MattingBoxInfo = MattingBoxInfo(),
    val contourPointList: ContourPointList? = ContourPointList(),
    val firstShape: ImageShape? = null
){
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MattingResult) return false
        if (bitmap != other.bitmap) return false
        if (boxInfo != other.boxInfo) return false
        if (contourPointList != other.contourPointList) return false
        if (firstShape != other.firstShape) return false
        return true
    }

    override fun hashCode(): Int {
        // Null fields contribute 0, so two results whose nullable fields are all null hash the
        // same way as in equals.
        var result = bitmap?.hashCode() ?: 0
        result = result * 31 + boxInfo.hashCode()
        result = result * 31 + (contourPointList?.hashCode() ?: 0)
        result = result * 31 + (firstShape?.hashCode() ?: 0)
        return result
    }
}
