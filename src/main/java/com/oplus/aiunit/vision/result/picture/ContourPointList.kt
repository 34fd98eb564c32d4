/*
 * Wraps a mutable list of ContourPoint and maps it to and from a JSON object whose
 * "contourPointList" key holds an array of point objects. Each point is read through
 * ContourPoint.fromJsonObject and written through ContourPoint.toJsonObject, so both directions
 * share the same per-point keys.
 */
package com.oplus.aiunit.vision.result.picture

import java.util.ArrayList
import kotlin.jvm.JvmStatic
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

data class ContourPointList(val contourPointList: ArrayList<ContourPoint> = ArrayList()) {

    companion object {
        @JvmStatic
        fun fromJsonObject(jsonObj: JSONObject) : ContourPointList? {
            return try {
                val list: ArrayList<ContourPoint> = arrayListOf()
                // optJSONArray gives null when the key is absent or not an array, which produces
                // an empty list rather than a null result.
                val jsonArray = jsonObj.optJSONArray("contourPointList")
                jsonArray?.let {
                    for (i in 0 until it.length()) {
                        // An element that is not an object throws, making the whole result null,
                        // while a point missing x or y is silently skipped.
                        val obj = it.getJSONObject(i)
                        ContourPoint.fromJsonObject(obj)?.let {
                            list.add(it)
                        }
                    }
                }
                ContourPointList(list)
            } catch (e: JSONException) {
                null
            }
        }
    }

    fun toJsonObject(): JSONObject {
        val jsonObject = JSONObject()
        try {
            val array = JSONArray()
            for (i in 0 until this.contourPointList.size) {
                val jsonObjEachPoint = this.contourPointList[i].toJsonObject()
                array.put(jsonObjEachPoint)
            }
            jsonObject.put("contourPointList", array)
        } catch (e: JSONException) {
            // The exception is only printed, so the caller can receive an object without the
            // "contourPointList" key.
            e.printStackTrace()
        }
        return jsonObject
    }

    override fun toString(): String {
        return StringBuilder()
            .append("ContourPointList(contourPointList=").append(contourPointList)
            .append(')')
            .toString()
    }
}
