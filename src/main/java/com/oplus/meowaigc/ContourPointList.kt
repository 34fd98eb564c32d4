/*
 * Builds a ContourPointList from the contourPointList JSON array, converting each element with
 * ContourPoint.fromJsonObject. A missing or non-array key yields an empty list, not null.
 */
package com.oplus.meowaigc

import org.json.JSONException
import org.json.JSONObject

data class ContourPointList(val contourPointList: ArrayList<ContourPoint> = ArrayList()) {
    companion object {

        /**
         * Create a list of points from a JSONObject.
         */
        @JvmStatic
        fun fromJsonObject(jsonObj: JSONObject): ContourPointList? {
            return try {
                val points = ArrayList<ContourPoint>()
                jsonObj.optJSONArray("contourPointList")?.let { jsonArray ->
                    val numPoints = jsonArray.length()
                    for (i in 0 until numPoints) {
                        // Elements without a valid x or y are skipped, so [{x:1,y:2},{x:3}] gives
                        // one point; an element that is not an object throws, and the whole result
                        // becomes null.
                        ContourPoint.fromJsonObject(jsonArray.getJSONObject(i))?.let { point ->
                            points.add(point)
                        }
                    }
                }
                ContourPointList(points)
            } catch (e: JSONException) {
                null
            }
        }
    }
}
