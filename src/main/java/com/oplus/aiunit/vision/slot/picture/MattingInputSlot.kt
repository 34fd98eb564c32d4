/*
 * Packs matting inputs for a run on the target bitmap. setUhdInputs turns on UHD mode, sets the
 * target bitmap and writes a JSON source holding each result's crop box and contour plus the first
 * result's firstShape. It then packs every result bitmap into one frame unit whose buffer is sized
 * to their total byte count. setValue is the simpler path: it can write an options JSON and then
 * only sets the target bitmap.
 */
package com.oplus.aiunit.vision.slot.picture

import android.graphics.Bitmap

import com.oplus.aiunit.core.base.AIContext
import com.oplus.aiunit.core.base.FrameInputSlot
import com.oplus.aiunit.core.utils.AILog
import com.oplus.aiunit.vision.result.picture.MattingResult

import org.json.JSONArray
import org.json.JSONObject

/**
 * 抠图输入槽
 *
 */
class MattingInputSlot(aiContext: AIContext) : FrameInputSlot(aiContext) {
    /**
     * 通过抠图结果列表来设置输入
     *
     * @param mattingResultList 抠图结果列表
     * @param bitmap 目标图片
     */
    fun setUhdInputs(
        mattingResultList: List<MattingResult>,
        bitmap: Bitmap?
    ) {
        // An empty list returns before any parameter, bitmap or frame unit is set, so the slot is
        // left unchanged.
        if (mattingResultList.isEmpty()) {
            AILog.d(TAG, "input matting result is zero")
            return
        }
        setCustomParam("uhd_mode", "1")
        setTargetBitmap(bitmap)
        val mattingBoxInfoList = JSONArray()
        val contourList = JSONArray()
        var totalSize = 0
        for (result in mattingResultList) {
            // A result without a bitmap is left out of both JSON arrays and of totalSize, so the
            // arrays and the buffer describe the same entries.
            val mattingBitmap = result.bitmap ?: continue
            mattingBoxInfoList.put(result.boxInfo.toJsonObject())
            contourList.put(result.contourPointList?.toJsonObject())
            // For example, two 100x100 ARGB_8888 bitmaps of 40000 bytes each give totalSize 80000.
            totalSize += mattingBitmap.byteCount
        }

        val jsonObject = JSONObject()
        jsonObject.put("cropCoorList", mattingBoxInfoList)
        jsonObject.put("contourList", contourList)
        // firstShape is always taken from element 0, even when that element's bitmap was null and
        // it was skipped above.
        jsonObject.put("firstShape", mattingResultList[0].firstShape?.toJsonObject())
        setJsonSource(jsonObject.toString())

        val mattingInputFrameUnit = aiContext.applyFrameUnit(totalSize)
        mattingInputFrameUnit.tag = "input_1"
        mattingInputFrameUnit.flag = 1
        for (index in mattingResultList.indices) {
            // Fragment names keep the original list index, so skipped entries leave gaps, such as
            // matting_list[0] followed by matting_list[2].
            val mattingBitmap = mattingResultList[index].bitmap ?: continue
            setFragmentBitmap(mattingInputFrameUnit, mattingBitmap, "matting_list[$index]")
        }
        addFrameUnit(mattingInputFrameUnit)
    }

    data class Threshold(var minSide: Int = 0, var maxSide: Int = 0) {
        fun toJson(): String {
            val jsonObject = JSONObject()
            jsonObject.put("minSide", minSide)
            jsonObject.put("maxSide", maxSide)
            return jsonObject.toString()
        }
    }

    @Deprecated("no need")
    data class MattingOptions(var threshold: Threshold?) {
        fun toJson(): String {
            val jsonObject = JSONObject()
            if (null != threshold) {
                // The threshold is stored as a JSON string value, not as a nested object.
                jsonObject.put("threshold", threshold!!.toJson())
            }
            return jsonObject.toString()
        }
    }

    @JvmOverloads
    fun setValue(bitmap: Bitmap, options: MattingOptions? = null): Int {
        if (options != null) {
            setJsonSource(options.toJson())
        }
        return super.setTargetBitmap(bitmap)
    }

    companion object {
        private const val TAG = "MattingInputSlot"
    }
}
