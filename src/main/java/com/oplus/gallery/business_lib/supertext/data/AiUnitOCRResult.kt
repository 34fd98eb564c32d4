/*
 * Holds an OCR rotation and item array and turns them into a new OCRResult. equals and hashCode
 * compare the array by its contents, so two results with equal items match.
 */
package com.oplus.gallery.business_lib.supertext.data

import com.oplus.aiunit.vision.result.ocr.OCRItem
import com.oplus.aiunit.vision.result.ocr.OCRResult

data class AiUnitOCRResult(
    val degree: Int,
    val items: Array<OCRItem?>?
) {
    fun getOcrResult(): OCRResult {
        val ocrResult = OCRResult()
        ocrResult.angle = degree
        ocrResult.items = items
        return ocrResult
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AiUnitOCRResult) return false
        if (degree != other.degree) return false
        if (items != null) {
            if (other.items == null) return false
            // contentEquals compares the arrays element by element; the equals that a data class
            // generates would compare array identity.
            if (!items.contentEquals(other.items)) return false
        } else if (other.items != null) return false
        return true
    }

    override fun hashCode(): Int {
        var result = degree
        result = 31 * result + (items?.contentHashCode() ?: 0)
        return result
    }
}
