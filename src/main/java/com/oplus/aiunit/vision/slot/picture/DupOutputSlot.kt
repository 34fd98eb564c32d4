/*
 * Parses the near-duplicate JSON result into a DupResult holding a threshold, the feature vectors
 * and groups of duplicate strings. A missing JSON string, or text that is not a JSON object,
 * yields null. Each list is parsed inside its own try, so a failure there is logged and the result
 * still comes back with whatever was read before the failure.
 */
package com.oplus.aiunit.vision.slot.picture

import com.oplus.aiunit.core.base.AIContext
import com.oplus.aiunit.core.base.FrameOutputSlot
import com.oplus.aiunit.core.utils.AILog
import com.oplus.aiunit.vision.result.picture.DupResult
import org.json.JSONArray
import org.json.JSONObject

class DupOutputSlot(aiContext: AIContext) : FrameOutputSlot(aiContext) {
    /**
     * Output Type: JSON
     * 近重复照片结果
     */
    fun getResult(): DupResult? {
        val jsonStr = getJsonResult()
        jsonStr ?: return null
        return try {
            val jsonObj = JSONObject(jsonStr)
            // A missing threshold reads as NaN from optDouble and stays NaN after toFloat.
            val threshold = jsonObj.optDouble("threshold").toFloat()

            val featureList = ArrayList<FloatArray>()
            val dupList = ArrayList<ArrayList<String>>()

            try {
                val jsonArray = jsonObj.optJSONArray("featureList")
                jsonArray?.let { array ->
                    for (index in 0 until array.length()) {
                        // optJSONArray gives null for an entry that is not an array; the exception
                        // that follows ends this loop, and the vectors read before it stay in
                        // featureList.
                        val subArray = array.optJSONArray(index)
                        val itemFeature = FloatArray(subArray.length())
                        for (i in 0 until subArray.length()) {
                            itemFeature[i] = subArray.optDouble(i).toFloat()
                        }
                        featureList.add(itemFeature)
                    }
                }
            } catch (e: Exception) {
                AILog.e("DupOutputSlot", "${"getResult parse featureList failed!"} ${e.message}")
            }

            try {
                val jsonArray = jsonObj.optJSONArray("dupList")
                jsonArray?.let { array ->
                    for (index in 0 until array.length()) {
                        val subArray = array.optJSONArray(index)
                        // Each inner array becomes one group of strings, kept in their original
                        // order.
                        val itemDup = ArrayList<String>()
                        for (i in 0 until subArray.length()) {
                            val item = subArray.optString(i)
                            itemDup.add(item)
                        }
                        dupList.add(itemDup)
                    }
                }
            } catch (e: Exception) {
                AILog.e("DupOutputSlot", "${"getResult parse dupList failed!"} ${e.message}")
            }
            DupResult(threshold, featureList, dupList)
        } catch (ignore: Exception) {
            null
        }
    }

    companion object;
}
