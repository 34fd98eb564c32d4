/*
 * Parses a JSON reply into passer-by id and info integer arrays. fromJson is the only builder
 * here, and it leaves bitmap null for the caller to fill. Any parse or cast failure is logged
 * together with the caller's code and yields null instead of a partial result.
 */
package com.oplus.aiunit.eraser.data

import android.graphics.Bitmap
import com.oplus.aiunit.core.utils.AILog
import org.json.JSONObject

class PasserbyRecognitionResult {
    var passerById: IntArray? = null

    var bitmap: Bitmap? = null

    var passerByInfo: IntArray? = null

    override fun toString(): String {
        // Shows only the ids, and a null array prints as null.
        return "PasserbyRecognitionResult(${passerById.contentToString()})"
    }

    companion object {
        @JvmStatic
        fun fromJson(code: Int, jsonStr: String): PasserbyRecognitionResult? {
            try {
                AILog.d("PasserbyRecognitionResult", "jsonStr = " + jsonStr)
                val json = JSONObject(jsonStr)
                val passerById = json.optJSONArray("passerById")
                val passerByInfo = json.optJSONArray("passerByInfo")
                // A missing key keeps the list null, so the array field stays null rather than
                // becoming empty.
                val passerByIdList = passerById?.let {
                    val length = it.length()
                    val result = ArrayList<Int>(length)
                    for (i in 0 until length) {
                        // Elements must already be Int: a value such as 1.5 throws
                        // ClassCastException, which the catch below turns into null.
                        result.add(it[i] as Int)
                    }
                    result
                }
                val passerByInfoList = passerByInfo?.let {
                    val length = it.length()
                    val result: MutableList<Int> = ArrayList(length)
                    for (i in 0 until length) {
                        result.add(it[i] as Int)
                    }
                    result
                }

                val result = PasserbyRecognitionResult()

                result.passerById = passerByIdList?.toIntArray()
                result.passerByInfo = passerByInfoList?.toIntArray()

                return result
            } catch (e: Exception) {
                AILog.e("PasserbyRecognitionResult", "fromJson err. " + e.message)
                AILog.d("PasserbyRecognitionResult", "PasserbyRecognition errCode = $code")
                return null
            }
        }
    }
}
