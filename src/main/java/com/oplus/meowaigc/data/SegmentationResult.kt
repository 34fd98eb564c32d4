/*
 * Converts a segmentation JSON response into a result with codes, a message, parsed SegmentData
 * and a mask Bitmap. fromJson reads code and specificCode. Only for kErrorNone does it take apart
 * the "data" object: the mask Bitmap, the ids list and the en and cn tag lists. A non-success code
 * or any failure falls back to a result holding only the codes and a generated message. toString
 * prints the stored JSON when there is one.
 */
package com.oplus.meowaigc.data

import android.graphics.Bitmap
import com.oplus.meowaigc.ErrorCode
import com.oplus.meowaigc.PluginLog
import org.json.JSONObject

class SegmentationResult {
    var code = -1
    var specificCode = -1
    var msg: String? = null
    var jsonStr: String? = null
    var data: SegmentData? = null
    var bitmap: Bitmap? = null

    companion object {
        @JvmStatic
        fun fromJson(jsonObject: JSONObject): SegmentationResult {
            var code = -1
            var specificCode = -1
            try {
                code = jsonObject.optInt("code", code)
                specificCode = jsonObject.optInt("specificCode", specificCode)

                if (code == ErrorCode.kErrorNone.value()) {
                    val msg = jsonObject.optString("msg")
                    val dataJson = jsonObject.optJSONObject("data")
                    // remove takes the mask out before dataJson and jsonObject are stringified
                    // below, so neither jsonStr holds a Bitmap. This also changes the caller's
                    // jsonObject, because dataJson is its nested object. A non-Bitmap value gives
                    // null instead of throwing.
                    val bitmap = dataJson?.remove("mask") as? Bitmap

                    // ids must be Ints and tags must be Strings. Any other element type throws,
                    // and the fallback result is returned.
                    val ids = dataJson?.optJSONArray("ids")
                        ?.run { (0 until length()).map { get(it) as Int }}

                    // SegmentTags is always created, so data.tags is non-null even when "tags" is
                    // missing, but then both of its lists are null.
                    val tagsJson = dataJson?.optJSONObject("tags")
                    val en = tagsJson?.optJSONArray("en")
                        ?.run{ (0 until length()).map { get(it) as String }}
                    val cn = tagsJson?.optJSONArray("cn")
                        ?.run { (0 until length()).map { get(it) as String }}

                    // 构造 SegmentData + tags
                    val dataObj = SegmentData(ids, SegmentTags(en, cn)).apply {
                        this.jsonStr = dataJson?.toString()
                    }
                    return SegmentationResult().apply {
                        this.code = code
                        this.specificCode = specificCode
                        this.msg = msg
                        // The whole response is stored after the mask removal, and toString
                        // returns this text.
                        this.jsonStr = jsonObject.toString()
                        this.data = dataObj
                        this.bitmap = bitmap
                    }
                }
            } catch (e: Exception) {
                PluginLog.e("SegmentationResult",
                    StringBuilder("fromJson err. ").append(e.message).toString())
            }

            // Example: a response without "code" gives code -1 and msg "SegmentationResult(code =
            // -1)".
            return SegmentationResult().apply {
                this.code = code
                this.specificCode = specificCode
                this.msg = "SegmentationResult(code = $code)"
            }
        }
    }
    /**
     * Only successful parses set jsonStr. Fallback results print the short code form.
     */
    override fun toString(): String {
        return jsonStr
            ?: StringBuilder("SegmentationResult(code = ")
                .append(code)
                .append(')')
                .toString()
    }

}
