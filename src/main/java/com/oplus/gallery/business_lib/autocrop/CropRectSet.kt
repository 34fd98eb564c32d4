/*
 * Groups several CropRects under one string, each in CropRect's form and joined with dashes, and
 * picks the one whose type matches the crop ratio for a target size. The companion parses that
 * string back, skipping malformed entries, and can key the rectangles by CropRatio.
 */
package com.oplus.gallery.business_lib.autocrop

import com.oplus.gallery.foundation.cvimageprocess.autocrop.CropRatio

data class CropRectSet(val cropRectList: List<CropRect>) {

    override fun toString(): String {
        return StringBuilder().apply {
            for ((index, cropRect) in cropRectList.withIndex()) {
                append(cropRect.toString())
                // A dash only between entries, never trailing, so parse gets no empty piece from
                // this output.
                if (index < cropRectList.size - 1) {
                    append("-")
                }
            }
        }.toString()
    }

    /**
     * Returns the first rectangle whose type equals the ratio's typeName, or null when none
     * matches.
     */
    fun getCropRect(dstWidth: Int, dstHeight: Int, applyImageWidth: Int): CropRect? {
        val cropRatio =
            CropRatio.getCropRatio(dstWidth, dstHeight, applyImageWidth)
        return cropRectList.find { cropRect ->
            cropRect.type == cropRatio.typeName
        }
    }

    companion object {
        fun parse(str: String): CropRectSet {
            // Entries that CropRect.parse rejects are dropped rather than failing the whole set.
            return CropRectSet(str.split("-").mapNotNull { cropRectStr ->
                CropRect.parse(cropRectStr)
            })
        }

        fun getCropRectMap(cropRectSet: String?): Map<CropRatio, CropRect> {
            if (cropRectSet == null) {
                // A null string yields an empty map instead of an error.
                return mutableMapOf()
            }
            return mutableMapOf<CropRatio, CropRect>().apply {
                val parsedCropRectSet =
                    parse(cropRectSet)
                CropRatio.values().forEach { ratio ->
                    for (cropRect in parsedCropRectSet.cropRectList) {
                        if (ratio.typeName == cropRect.type) {
                            // If two rectangles share a type, the later one overwrites the
                            // earlier; types matching no CropRatio are left out.
                            this[ratio] = cropRect
                        }
                    }
                }
            }
        }
    }
}
