/*
 * Gson-serialized holder for compressed OCR items and the editable flag. It is built from an
 * AiUnitOcrResultWrap and converted back with toAiUnitOcrResult.
 */
package com.oplus.gallery.business_lib.supertext.data

import com.google.gson.annotations.SerializedName
import com.oplus.gallery.foundation.util.text.JsonUtil

class LightweightOcrResult() {
    @SerializedName("items")
    var items: Array<LightweightOcrItem?>? = null

    @SerializedName("is_editable")
    var isEditable: Boolean? = null

    constructor(ocrResultWrap: AiUnitOcrResultWrap) : this() {
        // When the wrap has no text, items and isEditable both stay null.
        if (ocrResultWrap.containsText()) {
            items = ocrResultWrap.aiUnitOCRResult?.items?.map {
                it?.let { LightweightOcrItem(it) }
            }?.toTypedArray()
            isEditable = ocrResultWrap.isEditable
        }
    }

    fun toAiUnitOcrResult(): AiUnitOCRResult {
        // The degree is always 0 here, since this class stores no overall angle.
        return AiUnitOCRResult(
            0,
            items?.map { it?.toOCRItem() }?.toTypedArray()
        )
    }

    fun toJsonString(): String {
        return JsonUtil.toJson(this)
    }
}
