/*
 * Parses a layout-analysis JSON payload into a list of BoxItem entries and keeps the raw text,
 * which backs both toJson and toString. fromJson is the only way to build an instance. Any missing
 * key or wrong type anywhere in the array makes it return null instead of a partial list.
 */
package com.oplus.aiunit.vision.result.layout

import android.graphics.RectF
import com.oplus.aiunit.core.protocol.ValueType
import org.json.JSONArray
import org.json.JSONObject

class LayoutAnalysisResult private constructor(val jsonStr: String, var groupRects: List<BoxItem>?) : ValueType {

    override fun toJson(): JSONObject {
        // Reparses the stored text on every call, so each caller gets a new object, and changing
        // it leaves jsonStr untouched.
        return JSONObject(jsonStr)
    }


    override fun toString(): String {
        return jsonStr
    }

    companion object {
        fun fromJson(jsonString: String): LayoutAnalysisResult? {
            try {
                val jsonObject = JSONObject(jsonString)
                val resultArray: JSONArray = jsonObject.getJSONArray("result")
                val boxItemsList = mutableListOf<BoxItem>()
                for (i in 0 until resultArray.length()) {
                    // 提取每一个元素
                    val resultObj = resultArray.getJSONObject(i)
                    //解析结果
                    val labelId = resultObj.getInt("labelId")
                    // Only indexes 0 to 3 are read, as left, top, right, bottom; extra entries are
                    // ignored, and fewer than four throw, which ends in null.
                    val rect = resultObj.getJSONArray("rect")
                    val left = rect.getDouble(0).toFloat()
                    val top = rect.getDouble(1).toFloat()
                    val right = rect.getDouble(2).toFloat()
                    val bottom = rect.getDouble(3).toFloat()
                    val rectF = RectF(left, top, right, bottom)
                    val area = resultObj.getDouble("area")
                    val filterIf = resultObj.getBoolean("filterIf")
                    val subBoxIds = resultObj.getJSONArray("subBoxIds")
                    val subBoxIdsList = mutableListOf<Int>()
                    for (j in 0 until subBoxIds.length()) {
                        subBoxIdsList.add(subBoxIds.getInt(j))
                    }
                    val score = resultObj.getDouble("score")
                    val height = resultObj.getDouble("height")
                    val width = resultObj.getDouble("width")
                    boxItemsList.add(BoxItem(labelId, rectF, area, filterIf, subBoxIdsList, score, height, width))
                }
                // The input string is stored verbatim, so toString returns exactly what was passed
                // in, including fields that BoxItem does not capture.
                return LayoutAnalysisResult(jsonString, boxItemsList)
            } catch (e: Exception) {
                // Failures are only printed to the stack trace; callers must handle the null
                // result themselves.
                e.printStackTrace()
                // 返回 null
                return null
            }
        }
    }
}
