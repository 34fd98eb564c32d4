/*
 * Parses a segmentation JSON reply into status fields and a SegmentData, and never returns null.
 * On success the code comes from the JSON and the caller's code is ignored. On any failure the
 * caller's code is kept and a message is built from it. The bitmap field is left for the caller to
 * set.
 */
package com.oplus.aiunit.eraser.data

import android.graphics.Bitmap
import com.oplus.aiunit.core.utils.AILog
import org.json.JSONObject

class SegmentationResult {
    /**
     * -1 marks a code that the JSON did not supply or that was never set.
     */
    var code: Int = -1

    var specificCode: Int = -1

    var msg: String? = null

    var data: SegmentData? = null

    var bitmap: Bitmap? = null

    var jsonStr: String? = null

    override fun toString(): String {
        // Falls back to the code only when no raw JSON was stored, as happens on the failure path.
        return jsonStr ?: ("SegmentationResult(code = $code)")
    }

    companion object {
        @JvmStatic
        fun fromJson(code: Int, jsonStr: String): SegmentationResult {
            try {
                AILog.d("SegmentationResult", "jsonStr = " + jsonStr)
                val json = JSONObject(jsonStr)
                // For example, a reply without "code" yields -1 here even if the caller passed 0.
                val mCode = json.optInt("code", -1)
                val mSpecificCode = json.optInt("specificCode", -1)
                val msg = json.optString("message")
                val data = json.optJSONObject("data")
                val ids = data?.optJSONArray("ids")
                val idsList = ids?.let {
                    val length = it.length()
                    val result: MutableList<Int> = ArrayList(length)
                    for (i in 0 until length) {
                        result.add(it[i] as Int)
                    }
                    result
                }
                val tags = data?.optJSONObject("tags")
                val en = tags?.optJSONArray("en")
                val enList = en?.let {
                    val length = it.length()
                    val result: MutableList<String> = ArrayList(length)
                    for (i in 0 until length) {
                        result.add(it[i] as String)
                    }
                    result
                }
                val cn = tags?.optJSONArray("cn")
                val cnList = cn?.let {
                    val length = it.length()
                    val result: MutableList<String> = ArrayList(length)
                    for (i in 0 until length) {
                        result.add(it[i] as String)
                    }
                    result
                }
                // SegmentTags is built even when tags are absent, so on success data.tags is never
                // null and only its lists may be.
                val segmentData = SegmentData(idsList, SegmentTags(enList, cnList))
                segmentData.jsonStr = data?.toString()
                val result = SegmentationResult()
                result.code = mCode
                result.specificCode = mSpecificCode
                result.msg = msg
                result.jsonStr = jsonStr
                result.data = segmentData
                return result
            } catch (e: Exception) {
                AILog.e("SegmentationResult", "fromJson err. " + e.message)
                // On this path specificCode stays -1 and data stays null.
                val result = SegmentationResult()
                result.code = code
                result.msg = "SegmentationResult(code = " + result.code + ")"
                return result
            }
        }
    }
}
