/*
 * Turns the engine's JSON result into a list of MattingResult. Each crop box is paired with the
 * contour at the same index, the shared firstShape and a bitmap fetched by the name
 * matting_list[index], the same naming the input slot writes. The method returns null when there
 * is no JSON or when the box list or the contour list is missing. A failure while parsing is
 * logged, and the list built up to that point is returned.
 */
package com.oplus.aiunit.vision.slot.picture

import com.oplus.aiunit.core.base.AIContext
import com.oplus.aiunit.core.base.FrameOutputSlot
import com.oplus.aiunit.core.utils.AILog
import com.oplus.aiunit.vision.result.picture.MattingBoxInfoList
import com.oplus.aiunit.vision.result.picture.MattingResult

import org.json.JSONObject

class MattingOutputSlot(aiContext: AIContext) : FrameOutputSlot(aiContext) {

    fun getResult(): List<MattingResult>? {
        val jsonStr = jsonResult
        AILog.d(TAG, "json str = $jsonResult")
        // A null or empty result string yields null, not an empty list.
        if (jsonStr == null || jsonStr.isEmpty()) {
            return null
        }
        val mattingResultList = mutableListOf<MattingResult>()
        try {
            val mattingBoxInfoList = MattingBoxInfoList.fromJsonObject(
                JSONObject(jsonStr)
            )
            val mattingBoxInfoArray = mattingBoxInfoList?.cropCoorList
            val contourPointList = mattingBoxInfoList?.contourPointList
            val firstShape = mattingBoxInfoList?.firstShape

            if (mattingBoxInfoArray != null && contourPointList != null) {
                
                for (index in mattingBoxInfoArray.indices) {
                    // A non-empty contour list is read at the box index. An empty one gives every
                    // result a null contour.
                    if (contourPointList.size > 0) {
                        // Bitmaps are looked up by index-based name, so the frame output must use
                        // the same matting_list[index] keys.
                        val bitmap = getBitmap("matting_list[$index]")
                        mattingResultList.add(
                            MattingResult(
                                bitmap,
                                boxInfo = mattingBoxInfoArray[index],
                                contourPointList = contourPointList[index],
                                firstShape = firstShape
                            )
                        )
                    } else {
                        val bitmap = getBitmap("matting_list[$index]")
                        mattingResultList.add(
                            MattingResult(
                                bitmap,
                                boxInfo = mattingBoxInfoArray[index],
                                contourPointList = null,
                                firstShape = firstShape
                            )
                        )
                    }

                }
                return mattingResultList
            }
            return null
        } catch (tr: Throwable) {
            // Because any Throwable is caught here, a failure partway through the loop returns the
            // results already added, not null.
            AILog.e(TAG, "getResult failed. ${tr.message}")
        }
        return mattingResultList
    }

    companion object {
        private const val TAG = "MattingOutputSlot"
    }
}
