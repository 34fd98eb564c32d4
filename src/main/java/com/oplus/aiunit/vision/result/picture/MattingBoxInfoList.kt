/*
 * Parses the JSON form of a matting output into crop boxes, contour point lists and the first
 * image shape. Box and contour entries are parsed one by one through MattingBoxInfo.fromJsonObject
 * and ContourPointList.fromJsonObject, and the shape through ImageShape.fromJsonObject. The whole
 * result is null if a required section is missing, while bad single entries are only skipped.
 */
package com.oplus.aiunit.vision.result.picture

import org.json.JSONException
import org.json.JSONObject

data class MattingBoxInfoList(
    val cropCoorList: ArrayList<MattingBoxInfo>,
    val contourPointList: ArrayList<ContourPointList>,
    val firstShape: ImageShape
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MattingBoxInfoList) return false
        // List equality compares elements in order, so the same boxes in a different order are not
        // equal.
        if (cropCoorList != other.cropCoorList) return false
        if (contourPointList != other.contourPointList) return false
        if (firstShape != other.firstShape) return false
        return true
    }

    override fun hashCode(): Int {
        var result = cropCoorList.hashCode()
        result = result * 31 + contourPointList.hashCode()
        result = result * 31 + firstShape.hashCode()
        return result
    }

    companion object {
        @JvmStatic
        fun fromJsonObject(obj: JSONObject?): MattingBoxInfoList? {
            if (obj == null) {
                return null
            }
            var boxInfoList: MattingBoxInfoList? = null
            try {
                val rectList = ArrayList<MattingBoxInfo>()
                val contourPointList = ArrayList<ContourPointList>()
                // A missing cropCoorList array aborts with null, but an empty array is accepted
                // and gives an empty list.
                val rectJsonArray = obj.optJSONArray("cropCoorList") ?: return null
                val jsonArrayLength = rectJsonArray.length()
                // Entries that are not objects or fail to parse are dropped, so with three entries
                // where one lacks h, rectList holds two boxes.
                for (j in 0 until jsonArrayLength) {
                    val jsonObject = rectJsonArray.optJSONObject(j)
                    val mattingBoxInfo = MattingBoxInfo.fromJsonObject(jsonObject)
                    if (mattingBoxInfo != null) {
                        rectList.add(mattingBoxInfo)
                    }
                }
                // The contours are read from the key contourList, not contourPointList, and are
                // also required.
                val contourJsonArray = obj.optJSONArray("contourList") ?: return null
                val contourArrayLength = contourJsonArray.length()
                for (k in 0 until contourArrayLength) {
                    // Non-object entries are skipped here before parsing.
                    val jsonArray = contourJsonArray.optJSONObject(k) ?: continue
                    val contourList = ContourPointList.fromJsonObject(jsonArray)
                    if (contourList != null) {
                        contourPointList.add(contourList)
                    }
                }
                // firstShape is required: a missing object or one ImageShape cannot parse returns
                // null for the whole list.
                val firstShapeJsonArray = obj.optJSONObject("firstShape") ?: return null
                val firstShape = ImageShape.fromJsonObject(firstShapeJsonArray)
                if (firstShape == null) {
                    return null
                }
                boxInfoList = MattingBoxInfoList(rectList, contourPointList, firstShape)
            } catch (e: JSONException) {
            }
            return boxInfoList
        }
    }
}
