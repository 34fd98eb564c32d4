/*
 * Holds three defect flags, for reflection, blur and passerby, read from a JSON reply, plus the
 * reply text that toString uses as its form.
 */
package com.oplus.aiunit.eraser.data

import android.graphics.Bitmap
import com.oplus.aiunit.core.utils.AILog
import org.json.JSONObject

class DefectResult {
    /**
     * Each flag is -1 when it is absent from the JSON or when parsing failed.
     */
    var isReflectionFlag = -1

    var isBlurFlag = -1

    var isPasserbyFlag = -1

    /**
     * fromJson leaves bitmap null.
     */
    var bitmap: Bitmap? = null

    var jsonStr: String? = null

    override fun toString(): String {
        return jsonStr ?: "DefectResult(isBlurFlag = $isBlurFlag isReflectionFlag = $isReflectionFlag isPasserbyFlag = $isPasserbyFlag)"
    }

    companion object {
        @JvmStatic
        fun fromJson(code: Int, jsonStr: String): DefectResult {
            try {
                AILog.d("DefectResult", "jsonStr = $jsonStr")
                val jsonObject = JSONObject(jsonStr)
                val reflectionFlag = jsonObject.optInt("isReflectionFlag", -1)
                val blurFlag = jsonObject.optInt("isBlurFlag", -1)
                val passerbyFlag = jsonObject.optInt("isPasserbyFlag", -1)
                return DefectResult().apply {
                    this.isReflectionFlag = reflectionFlag
                    this.isBlurFlag = blurFlag
                    this.isPasserbyFlag = passerbyFlag
                    this.jsonStr = jsonStr
                }
            } catch (exception: Exception) {
                AILog.e("DefectResult", "fromJson err. ${exception.message}")
                // On invalid JSON, all three flags stay -1 and jsonStr stays null, so toString
                // falls back to the formatted text, e.g. isBlurFlag = -1 isReflectionFlag = -1
                // isPasserbyFlag = -1.
                return DefectResult()
            }
        }
    }
}
