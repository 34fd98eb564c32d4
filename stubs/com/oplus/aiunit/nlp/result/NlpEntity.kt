// Stand-in for the on-device AI service SDK's NLP entity: one piece of text that an NLP unit found
// (an address, say), with its place in the input text (endIndex exclusive).
package com.oplus.aiunit.nlp.result

import org.json.JSONException
import org.json.JSONObject

class NlpEntity(
    val content: String,
    val startIndex: Int,
    val endIndex: Int,
) {
    override fun toString(): String = "NlpEntity[$startIndex..$endIndex]"

    companion object {
        /** One entry of the unit's "processedResult" array; null when it is not an entity. */
        @JvmStatic
        fun fromJson(json: String?): NlpEntity? {
            if (json.isNullOrEmpty()) {
                return null
            }
            return try {
                val obj = JSONObject(json)
                val content = obj.optString("content")
                val start = obj.optInt("startIndex", -1)
                val end = obj.optInt("endIndex", -1)
                if (content.isEmpty() || start < 0 || end < start) null else NlpEntity(content, start, end)
            } catch (e: JSONException) {
                null
            }
        }
    }
}
