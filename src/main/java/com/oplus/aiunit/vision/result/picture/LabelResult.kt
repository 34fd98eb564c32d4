/*
 * Holds one classification label, with its numeric id, confidence score and a label plus English
 * label string, and builds it from a JSON object through fromJsonObject, which returns null
 * instead of throwing.
 */
package com.oplus.aiunit.vision.result.picture

import org.json.JSONException
import org.json.JSONObject

/**
 * 分类标签结果
 *
 **/
class LabelResult(
    val id: Int = -1,
    val score: Float = 0.0f,
    val label: String = "",
    val enLabel: String = ""
) {

    override fun toString(): String {
        return "LabelResult[id:" + id +
                ", score:" + score +
                ", label:" + label +
                ", enLabel:" + enLabel + "]"
    }

    companion object {
        @JvmStatic
        fun fromJsonObject(obj: JSONObject?): LabelResult? {
            if (obj == null) {
                return null
            }
            var labelResult: LabelResult? = null
            try {
                // The id, score and label keys are required: getInt, getDouble and getString throw
                // JSONException when a key is missing or of the wrong type, which is swallowed
                // below so the method returns null. enLabel uses optString, so a missing key
                // yields an empty string.
                val id = obj.getInt("id")
                val score = obj.getDouble("score").toFloat()
                val label = obj.getString("label")
                val enLabel = obj.optString("enLabel")
                labelResult = LabelResult(id, score, label, enLabel)
            } catch (e: JSONException) {
            }
            return labelResult
        }
    }
}
