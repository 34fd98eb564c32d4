/*
 * Copies the text, result code and OCR items out of an OcrResultWrap, then uses checkIfEditable to
 * decide whether the detected text covers enough of the picture. isEditable starts as true and
 * changes only when checkIfEditable runs, so callers must run it before they read the flag.
 */
package com.oplus.gallery.business_lib.supertext.data

import com.oplus.gallery.business_lib.supertext.calculateRectArea
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.supertext.core.data.OcrResultWrap

class AiUnitOcrResultWrap(ocrResultWrap: OcrResultWrap) {
    val allText: String = ocrResultWrap.allText
    val aiUnitOCRResult: AiUnitOCRResult? = ocrResultWrap.ocrResult?.let {
        AiUnitOCRResult(it.angle, it.items)
    }
    val resultCode: Int = ocrResultWrap.resultCode
    var isEditable: Boolean? = true

    /**
     * Marks the result as editable once the summed text area reaches the threshold share of the picture area.
     */
    fun checkIfEditable(pictureArea: Int) {
        // Example: a picture area of 1,000,000 gives a threshold of 75,000. The loop returns as
        // soon as the running sum of item areas reaches that value; otherwise isEditable ends
        // false, which also happens when there are no items.
        val textAreaLowerThreshold = TEXT_AREA_LOWER_THRESHOLD * pictureArea
        var currentTotalArea = 0.0
        aiUnitOCRResult?.getOcrResult()?.items?.filterNotNull()?.forEach {
            val rect = it.rect
            currentTotalArea += calculateRectArea(rect)
            if (currentTotalArea >= textAreaLowerThreshold) {
                isEditable = true
                return
            }
        }
        GLog.d(TAG, "checkIfEditable, not support edit")
        isEditable = false
    }

    fun containsText(): Boolean {
        return allText.isNotEmpty()
    }

    private companion object {
        const val TAG = "AiUnitOcrResultWrap"
        const val TEXT_AREA_LOWER_THRESHOLD = 0.075
    }
}
