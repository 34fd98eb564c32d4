/*
 * Holds a predicted rectangle and the image width and height it refers to, built from a flat JSON
 * object holding the width, height and four edge coordinates.
 */
package com.oplus.aiunit.vision.result.picture

import android.graphics.RectF
import org.json.JSONException
import org.json.JSONObject

class PredictResult(
    val mResultRectF: RectF? = null,
    val mImageWidth: Int = 0,
    val mImageHeight: Int = 0
) {
    override fun toString(): String {
        return "PredictResult[rect:" + mResultRectF +
                ", width:" + mImageWidth +
                ", height:" + mImageHeight + "]"
    }

    companion object {
        @JvmStatic
        fun fromJsonObject(obj: JSONObject?): PredictResult? {
            if (obj == null) {
                return null
            }
            var predictResult: PredictResult? = null
            try {
                // optInt gives 0 for a missing or non-numeric width or height, so these keys never
                // abort parsing.
                val width = obj.optInt("width")
                val height = obj.optInt("height")
                // optDouble gives NaN for a missing edge, so a JSON object without left produces a
                // rectangle whose left is NaN rather than a null result.
                val left = obj.optDouble("left").toFloat()
                val top = obj.optDouble("top").toFloat()
                val right = obj.optDouble("right").toFloat()
                val bottom = obj.optDouble("bottom").toFloat()
                // The edges are used as given and are not sorted, so left greater than right is
                // kept.
                val rect = RectF(left, top, right, bottom)
                predictResult = PredictResult(rect, width, height)
            } catch (e: JSONException) {
            }
            return predictResult
        }
    }
}
