/*
 * Turns the JSON text stored for a scan frame into a ScanResult and keeps it in cachedResult, so
 * later calls return the same object. Detection entries come from "detectResult" and decode
 * entries from "decodeResult". For each entry, its mIndex forms a per-index key. That key is used
 * to fetch a bitmap through the frame's parameter callback and a byte buffer through
 * removeShareMemory. Any exception is logged and gives null.
 */
package com.oplus.aiunit.vision.slot.scan

import android.graphics.Rect

import com.oplus.aiunit.core.base.AIContext
import com.oplus.aiunit.core.base.FrameOutputSlot
import com.oplus.aiunit.core.data.IBitmap
import com.oplus.aiunit.vision.LogStringHelper
import com.oplus.aiunit.vision.result.scan.BarcodeFormat
import com.oplus.aiunit.vision.result.scan.ByteArrayEntity
import com.oplus.aiunit.vision.result.scan.DetectData
import com.oplus.aiunit.vision.result.scan.QBarScanResult
import com.oplus.aiunit.vision.result.scan.ScanResult

import org.json.JSONObject

class ScanOutputSlot(aiContext: AIContext) : FrameOutputSlot(aiContext) {

    companion object;

    /**
     * Public and mutable: setting it to null makes the next getResult parse the JSON again.
     */
    var cachedResult: ScanResult? = null
    fun getResult(): ScanResult? {
        cachedResult?.let {
            return it
        }
        // Null or empty JSON gives null without caching anything, so a later call tries again.
        val jsonResult = jsonResult ?: return null
        if (jsonResult.isEmpty()) {
            return null
        }
        return try {
            val jsonObject = JSONObject(jsonResult)
            // Only arrays that are present are assigned. A missing key leaves that field at
            // ScanResult's default.
            ScanResult().also { scanResult ->

                val detectResult = jsonObject.optJSONArray("detectResult")
                detectResult?.let { array ->
                    val list = ArrayList<DetectData>()
                    // Elements that are not objects make optJSONObject return null and are
                    // skipped, so the list can be shorter than the array.
                    for (i in 0 until array.length()) {
                        val item = array.optJSONObject(i)
                        item?.let {
                            // A missing mIndex reads as 0. For example, two entries without it
                            // both look up "custom::scan_detect_bitmap_0".
                            val index = it.optInt("mIndex")
                            val codeFormat = it.optInt("codeFormat")
                            // Missing scores default to 0.0 and are narrowed to Float.
                            val score = it.optDouble("score", 0.0).toFloat()
                            val blurScore = it.optDouble("blurScore", 0.0).toFloat()
                            // Missing rect keys read as 0, which gives an empty Rect.
                            val rect = Rect(
                                it.optInt("rect_left"),
                                it.optInt("rect_top"),
                                it.optInt("rect_right"),
                                it.optInt("rect_bottom")
                            )
                            // Both image fields start as null and are filled only when the frame
                            // supplies data for this index.
                            val detectData =
                                DetectData(null, null, rect, codeFormat, score, blurScore)
                            (framePackage?.paramPackage?.getParamCallback(
                                "custom::scan_detect_bitmap_" + index
                            ) as IBitmap?)?.let { iBitmap ->
                                val bitmap = iBitmap.bitmap
                                // An IBitmap whose bitmap is null leaves originBitmap unset.
                                if (bitmap != null) {
                                    detectData.originBitmap = bitmap
                                }
                            }
                            // Width and height come from the JSON entry and are 0 when absent.
                            framePackage?.removeShareMemory(
                                "custom::scan_detect_bitmap_" + index
                            )?.let { byteArray ->
                                detectData.byteEntity = ByteArrayEntity(
                                    byteArray,
                                    it.optInt("detect_byte_entity_width"),
                                    it.optInt("detect_byte_entity_height")
                                )
                            }
                            list.add(detectData)
                        }
                    }
                    scanResult.detectResult = list
                }

                val decodeResult = jsonObject.optJSONArray("decodeResult")
                decodeResult?.let { array ->
                    val list = ArrayList<QBarScanResult>()
                    for (i in 0 until array.length()) {
                        val item = array.optJSONObject(i)
                        item?.let {
                            val index = it.optInt("mIndex")
                            val qBarScanResult = QBarScanResult()
                            qBarScanResult.mShowResult = it.optString("mShowResult")
                            // A missing mScanType reads as "", and any name that is not in
                            // BarcodeFormat makes valueOf throw. Both cases map to ERROR_FORMAT.
                            qBarScanResult.mScanType = try {
                                BarcodeFormat.valueOf(it.optString("mScanType"))
                            } catch (e: IllegalArgumentException) {
                                BarcodeFormat.ERROR_FORMAT
                            }
                            qBarScanResult.mScore = it.optDouble("mScore", 0.0).toFloat()
                            // A missing zoom value reads as 0.
                            qBarScanResult.mMaxZoomValue = it.optInt("mMaxZoomValue")
                            qBarScanResult.mRect = Rect(
                                it.optInt("rect_left"),
                                it.optInt("rect_top"),
                                it.optInt("rect_right"),
                                it.optInt("rect_bottom")
                            )

                            (framePackage?.paramPackage?.getParamCallback(
                                "custom::scan_decode_bitmap_" + index
                            ) as IBitmap?)?.let { iBitmap ->
                                val bitmap = iBitmap.bitmap
                                if (bitmap != null) {
                                    qBarScanResult.decodeImg = bitmap
                                }
                            }

                            // Same per-index lookup as for detection, using the decode key and the
                            // decode width and height fields.
                            framePackage?.removeShareMemory(
                                "custom::scan_decode_bitmap_" + index
                            )?.let { byteArray ->
                                qBarScanResult.byteArrayEntity = ByteArrayEntity(
                                    byteArray,
                                    it.optInt("decode_byte_entity_width"),
                                    it.optInt("decode_byte_entity_height")
                                )
                            }
                            list.add(qBarScanResult)
                        }
                    }
                    scanResult.decodeResult = list
                }
                // The cache is set only after both arrays parse, so an exception earlier leaves it
                // null.
                cachedResult = scanResult
            }
        } catch (e: Exception) {
            // Malformed JSON or any other failure is logged with this tag and yields null.
            LogStringHelper.appendExceptionAndLogError(e, StringBuilder("getResult failed. "), "ScanOutputSlot")
            null
        }

    }

}
