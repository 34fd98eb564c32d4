// Stand-in for the on-device AI service SDK's NLP input slot: the text handed to an NLP unit,
// sent as the slot's JSON source.
package com.oplus.aiunit.nlp.slot

import com.oplus.aiunit.core.base.AIContext
import com.oplus.aiunit.core.base.FrameInputSlot
import org.json.JSONObject

class NlpInputSlot(aiContext: AIContext) : FrameInputSlot(aiContext) {
    var value: String? = null
        set(text) {
            field = text
            jsonSource = text?.let { JSONObject().put("text", it).toString() }
        }
}
