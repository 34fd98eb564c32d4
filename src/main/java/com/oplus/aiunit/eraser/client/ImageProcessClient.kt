/*
 * Drives one ImageProcessDetector through four operations that share a single call shape: build an
 * input slot, attach the needed bitmaps under fixed names, put a JSON object with a method_id into
 * the slot, run the detector and read the matching typed result from ImageProcessOutputSlot. The
 * method_id picks the operation: 0 for init, 1 for preProcess, 2 for postProcess and 3 for
 * expandMask. preProcess, postProcess and expandMask are @Synchronized, so on one client instance
 * only one of them runs at a time. Each call goes through runAction, and failures fall back to the
 * base Action's failure value.
 */
package com.oplus.aiunit.eraser.client

import android.content.Context
import android.graphics.Bitmap

import com.oplus.aiunit.core.AIConnector
import com.oplus.aiunit.core.base.FrameInputSlot
import com.oplus.aiunit.core.protocol.common.ErrorCode
import com.oplus.aiunit.core.utils.AILog
import com.oplus.aiunit.eraser.data.PreProcessResult
import com.oplus.aiunit.eraser.detector.ImageProcessDetector
import com.oplus.aiunit.eraser.slot.ImageProcessOutputSlot

import org.json.JSONArray
import org.json.JSONObject

class ImageProcessClient(context: Context) : AIConnector<FrameInputSlot, ImageProcessOutputSlot>(
    context, ImageProcessDetector(context), "ImageProcessClient"
) {

    /**
     * Sends only method_id 0, with no bitmaps, and returns the detector's raw JSON reply as a
     * string.
     */
    fun init(): String? {
        return runAction(object : Action<String?> {
            override fun run(): String {
                val inputSlot = detector.createInputSlot()
                val json = JSONObject()
                json.put("method_id", 0)
                inputSlot.setJsonSource(json.toString())
                val outputSlot = detector.createOutputSlot()
                detector.process(inputSlot, outputSlot)
                return outputSlot.jsonResult
            }

            override fun failure(code: ErrorCode, msg: String): String? {
                return super.failure(code, msg)
            }
        })
    }

    @Synchronized
    fun preProcess(
        orgImgBitmap: Bitmap,
        maskBitmap: Bitmap,
        personMaskBitmap: Bitmap,
        segMask: Bitmap?,
        needDilate: Boolean
    ): PreProcessResult? {
        // Every required bitmap must be live, and segMask may be null but must not be recycled if
        // given. Any breach returns null before runAction.
        if (orgImgBitmap.isRecycled || maskBitmap.isRecycled || personMaskBitmap.isRecycled || segMask != null && segMask.isRecycled) {
            AILog.d(TAG, "preProcess() param is invalid.")
            return null
        }
        return runAction(object : Action<PreProcessResult?> {
            override fun run(): PreProcessResult? {
                val inputSlot = detector.createInputSlot()
                // The original image is the target and must return exactly 0. The extra bitmaps
                // below are rejected only on negative codes, so a positive code from setBitmap
                // still counts as attached.
                if (inputSlot.setTargetBitmap(
                        orgImgBitmap, "org_img", true
                    ) != 0
                ) {
                    AILog.d(TAG, "preProcess() set orgImgBitmap failed.")
                    return null
                }
                if (inputSlot.setBitmap(
                        maskBitmap, "mask", true
                    ) < 0
                ) {
                    AILog.d(TAG, "preProcess() set mask failed.")
                    return null
                }

                if (inputSlot.setBitmap(
                        personMaskBitmap, "all_person_mask", true
                    ) < 0
                ) {
                    AILog.d(TAG, "preProcess() set all_person_mask failed.")
                    return null
                }
                // segMask is attached only when present, and if attaching it fails, the call
                // returns null without a log line.
                if (segMask != null && inputSlot.setBitmap(
                        segMask, "seg_mask", true
                    ) < 0
                ) {
                    return null
                }
                val json = JSONObject()
                json.put("method_id", 1)
                // needDilate goes in as a JSON boolean, giving for example
                // {"method_id":1,"needDilate":true}.
                json.put("needDilate", needDilate)
                inputSlot.setJsonSource(json.toString())
                val outputSlot = detector.createOutputSlot()
                detector.process(inputSlot, outputSlot)
                // Returns whatever PreProcessResult the output slot builds, null included.
                return outputSlot.getPreResult()
            }

            override fun failure(code: ErrorCode, msg: String): PreProcessResult? {
                return super.failure(code, msg)
            }
        })
    }

    @Synchronized
    fun postProcess(
        orgImg: Bitmap,
        maskBitmap: Bitmap,
        cropBitmap: Bitmap,
        inpaintImg: Bitmap,
        coords: IntArray
    ): Bitmap? {
        // An empty coords array is refused along with any recycled bitmap, so the detector never
        // receives an empty coords list.
        if (orgImg.isRecycled || maskBitmap.isRecycled || cropBitmap.isRecycled || inpaintImg.isRecycled || coords.isEmpty()) {
            AILog.d(TAG, "postProcess() param is invalid.")
            return null
        }
        return runAction(object : Action<Bitmap?> {
            override fun run(): Bitmap? {
                val inputSlot = detector.createInputSlot()
                if (inputSlot.setTargetBitmap(
                        orgImg, "org_img", true
                    ) != 0
                ) {
                    AILog.d(TAG, "postProcess() set orgImg failed.")
                    return null
                }
                if (inputSlot.setBitmap(
                        maskBitmap, "mask", true
                    ) < 0
                ) {
                    AILog.d(TAG, "postProcess() set mask failed.")
                    return null
                }
                if (inputSlot.setBitmap(
                        cropBitmap, "crop", true
                    ) < 0
                ) {
                    AILog.d(TAG, "postProcess() set cropBitmap failed.")
                    return null
                }
                if (inputSlot.setBitmap(
                        inpaintImg, "inpaint_img", true
                    ) < 0
                ) {
                    AILog.d(TAG, "postProcess() set inpaintImg failed.")
                    return null
                }
                val json = JSONObject()
                json.put("method_id", 2)
                val jsonArray = JSONArray()
                // Copies coords in order into a JSON array, so coords of 10, 20, 110, 220 become
                // "coords":[10,20,110,220] next to method_id 2.
                for (coord in coords) {
                    jsonArray.put(coord)
                }
                json.put("coords", jsonArray)
                inputSlot.setJsonSource(json.toString())
                val outputSlot = detector.createOutputSlot()
                detector.process(inputSlot, outputSlot)
                // The returned bitmap comes from the output slot's post result and may be null.
                return outputSlot.getPostResult()
            }

            override fun failure(code: ErrorCode, msg: String): Bitmap? {
                return super.failure(code, msg)
            }
        })
    }

    @Synchronized
    fun expandMask(maskImg: Bitmap): Bitmap? {
        // A recycled or zero-byte mask is turned away before any detector work.
        if (maskImg.isRecycled || maskImg.byteCount == 0) {
            AILog.d(TAG, "expandMask() param is invalid.")
            return null
        }
        return runAction(object : Action<Bitmap?> {
            override fun run(): Bitmap? {
                val inputSlot = detector.createInputSlot()
                // The mask is the target bitmap under the name mask_img, and a nonzero code ends
                // the call with null and no log line.
                if (inputSlot.setTargetBitmap(
                        maskImg, "mask_img", true
                    ) != 0
                ) {
                    return null
                }
                val json = JSONObject()
                json.put("method_id", 3)
                inputSlot.setJsonSource(json.toString())
                val outputSlot: ImageProcessOutputSlot = detector.createOutputSlot()
                detector.process(inputSlot, outputSlot)
                return outputSlot.getExpandMaskResult()
            }

            override fun failure(code: ErrorCode, msg: String): Bitmap? {
                return super.failure(code, msg)
            }
        })
    }

    companion object;
}
