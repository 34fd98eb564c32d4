// Stand-in for the AI vision SDK's text pre-classification output: the "result" of the JSON its unit handed back.
package com.oplus.aiunit.vision.slot.ocr

import com.oplus.aiunit.core.base.AIContext
import com.oplus.aiunit.core.base.FrameOutputSlot
import org.json.JSONException
import org.json.JSONObject

class OCRTextPreClassifyOutputSlot(aiContext: AIContext) : FrameOutputSlot(aiContext) {
    class TextPreClassifyResult(val result: Int)

    /** Null when no result came back. */
    val textPreClassifyResult: TextPreClassifyResult?
        get() {
            val json = jsonResult ?: return null
            return try {
                val obj = JSONObject(json)
                if (obj.has("result")) TextPreClassifyResult(obj.getInt("result")) else null
            } catch (e: JSONException) {
                null
            }
        }
}
