/*
 * Turns the JSON text held by a frame output slot into a list of NlpEntity values read from its
 * processedResult array. getResult returns null when the text is null or empty, when that array is
 * absent, or when parsing fails before the list is created.
 */
package com.oplus.aiunit.nlp.slot

import com.oplus.aiunit.core.base.AIContext
import com.oplus.aiunit.core.base.FrameOutputSlot
import com.oplus.aiunit.nlp.result.NlpEntity
import com.oplus.aiunit.vision.LogStringHelper
import org.json.JSONObject

open class NlpOutputSlot(aiContext: AIContext) : FrameOutputSlot(aiContext) {
    open fun getResult(): List<NlpEntity>? {
        val str = this.jsonResult
        if (str.isNullOrEmpty()) {
            return null
        }
        var entities: List<NlpEntity>? = null
        try {
            val optJSONArray = JSONObject(str).optJSONArray("processedResult")
            if (optJSONArray != null) {
                val list: MutableList<NlpEntity> = mutableListOf()
                // Assigned before parsing so entries read before a failure are still returned.
                entities = list
                val length = optJSONArray.length()
                for (i in 0 until length) {
                    // Each array entry is read as a string and passed to NlpEntity.fromJson, and
                    // entries for which it returns null are skipped, so the list can be shorter
                    // than the array.
                    NlpEntity.fromJson(optJSONArray.getString(i))?.let { result ->
                        list.add(result)
                    }
                }
            }
        } catch (e: Exception) {
            LogStringHelper.logError(e, StringBuilder("getResult failed. ").append(str).append(". "), "NlpOutputSlot")
        }
        return entities
    }

    companion object {
    }
}
