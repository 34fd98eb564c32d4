/*
 * Holds one classification label (index, name and score) parsed from a JSON object and formats it
 * for log output.
 */
package com.oplus.aiunit.meowai.result

import com.oplus.aiunit.vision.LogStringHelper
import java.math.BigDecimal
import org.json.JSONObject

class ClassLabelInfo {
    var index: Int? = null
    var name: String? = null
    var value: Float? = null

    companion object {
        /**
         * A null json gives an info whose fields are all null, not a null result. Malformed JSON,
         * or a missing or mistyped key, throws inside the try and returns null.
         */
        fun fromJson(json: String?): ClassLabelInfo? {
            val info = ClassLabelInfo()
            try {
                val jsonObject = json?.let { JSONObject(it) }
                info.run {
                    name = jsonObject?.getString("name")
                    index = jsonObject?.getInt("index")
                    // The score is read as a double and narrowed to Float through
                    // BigDecimal.valueOf, so 0.87 becomes 0.87f.
                    value = jsonObject?.getDouble("value")
                        ?.let { BigDecimal.valueOf(it).toFloat() }
                }
            } catch (e: Exception) {
                return null
            }
            return info
        }
    }

    override fun toString(): String =
        LogStringHelper.appendStringAndChar(
            StringBuilder("ClassLabelInfo[id:").append(index).append(", score:").append(value).append(", label:"),
            name.toString(),
            ']'
        )
}
