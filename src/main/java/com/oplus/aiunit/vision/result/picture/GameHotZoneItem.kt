/*
 * Describes one detected zone with a numeric type, a text label, a score and a rectangle, built
 * from a JSON object with the keys "labelId", "text", "score" and "bbox". Parsing returns null for
 * a null input or for any exception.
 */
package com.oplus.aiunit.vision.result.picture

import android.graphics.RectF
import kotlin.jvm.JvmStatic
import org.json.JSONObject

data class GameHotZoneItem(
    val type: Int,
    val name: String,
    val score: Float,
    val rect: RectF
) {
    companion object {
        @JvmStatic
        fun fromJsonObject(jsonObj: JSONObject?): GameHotZoneItem? {
            jsonObj ?: return null
            return try {
                val typeId = jsonObj.getInt("labelId")
                val name = jsonObj.getString("text")
                // toBigDecimal builds a decimal from the double's string form, and toFloat then
                // narrows it to the Float that the field and RectF need.
                val score = jsonObj.getDouble("score").toBigDecimal().toFloat()
                val bbox = jsonObj.getJSONArray("bbox")
                // bbox entries 0 to 3 become left, top, right and bottom. A bbox with fewer than
                // four entries throws, and the method returns null.
                val rect =
                    RectF(
                        bbox.getDouble(0).toBigDecimal().toFloat(),
                        bbox.getDouble(1).toBigDecimal().toFloat(),
                        bbox.getDouble(2).toBigDecimal().toFloat(),
                        bbox.getDouble(3).toBigDecimal().toFloat()
                    )
                GameHotZoneItem(typeId, name, score, rect)
            } catch (e: Exception) {
                // Any exception yields null, not only JSONException, so a missing key and a short
                // bbox end the same way.
                null
            }
        }
    }

    override fun toString(): String {
        return StringBuilder().append("GameHotZoneItem(type=").append(type).append(", name=")
            .append(name).append(", score=").append(score).append(", rect=").append(rect)
            .append(')').toString()
    }
}
