/*
 * Wraps a document detector in an AIConnector so callers can detect documents, get integer point
 * data, rectify images and test for edges, from either a Bitmap or raw NV21 bytes. Each public
 * call first checks its input, then passes an Action to runAction. The Action's run builds a fresh
 * input slot and tags it with a method_id string that selects the operation. It then attaches the
 * image, calls detector.process and reads the answer from a fresh output slot. Bitmaps come back
 * through the "result" param as an IBitmap, integer arrays through a "ret_array" JSON array, and
 * the edge answer through the "is_edge" boolean.
 */
package com.oplus.aiunit.vision.client

import android.content.Context
import android.graphics.Bitmap
import com.oplus.aiunit.core.AIConnector
import com.oplus.aiunit.core.base.BitmapInputSlot
import com.oplus.aiunit.core.base.FrameOutputSlot
import com.oplus.aiunit.core.data.IBitmap
import com.oplus.aiunit.core.protocol.common.ErrorCode
import com.oplus.aiunit.core.protocol.common.ImageFormat
import com.oplus.aiunit.core.utils.AILog
import com.oplus.aiunit.vision.detector.doc.DocRectificationDetector
import com.oplus.aiunit.vision.LogStringHelper
import org.json.JSONArray
import org.json.JSONObject

/**
 * 文档矫正封装类
 *
 */
@Suppress("UNUSED_EXPRESSION")
class DocRectificationClient(context: Context) :
    AIConnector<BitmapInputSlot, FrameOutputSlot>(context, DocRectificationDetector(context), "DocRectificationClient") {

    /**
     * 执行文档检测，不调用release
     *
     * @param bitmap 要检测的图像
     * @param orientation 图像方向
     *
     * @return 检测之后的bitmap
     */
    internal fun docDetect(bitmap: Bitmap, orientation: Rotate): Bitmap? {
        // A recycled bitmap has no pixels left to read, so the call returns null before any slot
        // is built; every Bitmap-taking method here starts with this same check.
        if (bitmap.isRecycled) {
            AILog.e(TAG, "docDetect() bitmap is recycled.")
            return null
        }
        AILog.d(TAG, "docDetect() bitmap = ${bitmap.width},${bitmap.height},${bitmap.config?.name}")
        // The detection work lives in the Action's run; whatever runAction returns is handed
        // straight back to the caller.
        return runAction(object : AIConnector.Action<Bitmap?> {
            override fun run(): Bitmap? {
                val input = detector.createInputSlot()
                // Every method sends its own method_id on the same detector instance, and this
                // string is the only thing that tells the detector which operation to run.
                input.setCustomParam("method_id", "doc_detect")
                // Custom params are strings, so orientation.value is sent in its toString form.
                input.setCustomParam("orientation", orientation.value.toString())
                input.setValue(bitmap, false)

                val output = detector.createOutputSlot()
                detector.process(input, output)
                // If the frame package, param package or "result" param is absent, the safe calls
                // yield null and null is returned; a param of another type would make the IBitmap
                // cast throw, and nothing in run catches it.
                val resultBitmap = (output.framePackage?.paramPackage?.getParamCallback("result") as IBitmap?)?.getBitmap()
                AILog.d(TAG, "docDetect() result = ${resultBitmap?.width},${resultBitmap?.height},${resultBitmap?.config?.name}")
                return resultBitmap
            }

            override fun failure(code: ErrorCode, message: String): Bitmap? {
                // Forwards to the base Action's failure unchanged, with no extra handling or
                // logging.
                return super.failure(code, message)
            }
        })
    }

    /**
     * 执行文档检测(无图)
     *
     * @param yuvData 要检测图像的yuv数据
     * @param width 图像的宽
     * @param height 图像的高
     *
     * @return 结果数组
     */
    @Synchronized
    fun docDetectByte(yuvData: ByteArray, width: Int, height: Int): IntArray? {
        // @Synchronized locks this client instance, so docDetectByte, docDetectByteWithTrack and
        // docRectifyByte calls on one instance run one at a time; the Bitmap methods take no such
        // lock. Sizes are logged before validation so rejected calls still show up.
        AILog.d(TAG, "docDetectByte() bitmap = ${yuvData.size},$width,$height")
        // Only emptiness and positive dimensions are checked: for example, width 0 or an empty
        // array returns null without reaching the detector.
        if (yuvData.isEmpty() || width < 1 || height < 1) {
            AILog.e(TAG, "docDetectByte() params is invalid.")
            return null
        }
        return runAction(object : AIConnector.Action<IntArray?> {
            override fun run(): IntArray? {
                val input = detector.createInputSlot()
                input.setCustomParam("method_id", "doc_detect_byte")
                // Width and height are sent twice, as string params and again with the data in
                // setTargetData.
                input.setCustomParam("doc_width", width.toString())
                input.setCustomParam("doc_height", height.toString())
                // The bytes are declared as NV21 YUV with the given dimensions.
                input.setTargetData(yuvData, width, height, ImageFormat.YUV_NV21)
                var retArray: IntArray? = null
                // Processing and parsing sit in a try, so malformed JSON or a bad element ends as
                // a logged error and a null result rather than an exception leaving run.
                try {
                    val output = detector.createOutputSlot()
                    detector.process(input, output)
                    val result = output.jsonResult
                    val obj = JSONObject(result)
                    // optJSONArray gives null when "ret_array" is missing or is not an array,
                    // which leaves retArray null; an empty array instead yields a non-null
                    // IntArray of length 0.
                    val jsonArray = obj.optJSONArray("ret_array")
                    if (jsonArray != null) {
                        val len = jsonArray.length()
                        retArray = IntArray(len)
                        for (i in 0 until len) {
                            // Each element must already be an Int as org.json parsed it:
                            // {"ret_array":[3,7]} gives intArrayOf(3, 7), while a value held as
                            // Long or Double throws ClassCastException and is caught below.
                            retArray[i] = jsonArray[i] as Int
                        }
                    }
                } catch (e: Exception) {
                    LogStringHelper.appendExceptionAndLogError(e, StringBuilder("docDetectByte err. "), TAG)
                    // Resets a partly filled array, so a parse that fails midway never returns
                    // partial data.
                    retArray = null
                }
                // Casting to IntArray? selects the nullable contentToString, which prints "null"
                // when nothing was parsed.
                AILog.d(TAG, "docDetectByte() result = ${(retArray as IntArray?).contentToString()}")
                return retArray
            }

            override fun failure(code: ErrorCode, message: String): IntArray? {
                return super.failure(code, message)
            }
        })
    }

    /**
     * 执行文档检测(无图)，带追踪功能
     *
     * @param yuvData 要检测图像的yuv数据
     * @param width 图像的宽
     * @param height 图像的高
     * @param blur 是否需要返回模糊属性
     * @param steady 是否需要返回稳定属性
     *
     * @return 结果数组
     */
    @Synchronized
    fun docDetectByteWithTrack(yuvData: ByteArray, width: Int, height: Int,
                               blur: Boolean, steady: Boolean): IntArray? {
        AILog.d(TAG, "docDetectByteWithTrack() bitmap = ${yuvData.size},$width,$height")
        // Same validation as docDetectByte: an empty array or a non-positive dimension returns
        // null.
        if (yuvData.isEmpty() || width < 1 || height < 1) {
            AILog.e(TAG, "docDetectByteWithTrack() params is invalid.")
            return null
        }
        return runAction(object : AIConnector.Action<IntArray?> {
            override fun run(): IntArray? {
                val input = detector.createInputSlot()
                input.setCustomParam("method_id", "doc_detect_byte_with_track")
                // Per the KDoc, blur and steady ask the detector to also report blur and steady
                // attributes; they are sent as "true" or "false".
                input.setCustomParam("blur", blur.toString())
                input.setCustomParam("steady", steady.toString())
                input.setCustomParam("doc_width", width.toString())
                input.setCustomParam("doc_height", height.toString())
                input.setTargetData(yuvData, width, height, ImageFormat.YUV_NV21)
                var retArray: IntArray? = null
                try {
                    val output = detector.createOutputSlot()
                    detector.process(input, output)
                    val result = output.jsonResult
                    val obj = JSONObject(result)
                    // Parsed exactly as in docDetectByte: a missing key gives null, and an empty
                    // array gives an empty IntArray.
                    val jsonArray = obj.optJSONArray("ret_array")
                    if (jsonArray != null) {
                        val len = jsonArray.length()
                        retArray = IntArray(len)
                        for (i in 0 until len) {
                            retArray[i] = jsonArray[i] as Int
                        }
                    }
                } catch (e: Exception) {
                    LogStringHelper.appendExceptionAndLogError(e, StringBuilder("docDetectByteWithTrack err. "), TAG)
                    // Discards any partly copied values after an exception.
                    retArray = null
                }
                AILog.d(TAG, "docDetectByteWithTrack() result = ${(retArray as IntArray?).contentToString()}")
                return retArray
            }

            override fun failure(code: ErrorCode, message: String): IntArray? {
                return super.failure(code, message)
            }
        })
    }

    /**
     * 执行文档检测坐标点信息，不调用release
     *
     * @param bitmap 要校正的图像
     * @param orientation 图像方向
     *
     * @return 结果数组
     */
    fun docDetectPoint(bitmap: Bitmap, orientation: Rotate): IntArray? {
        // Recycled bitmaps are rejected here too, before any detector work.
        if (bitmap.isRecycled) {
            AILog.e(TAG, "docDetectPoint() bitmap is recycled.")
            return null
        }
        AILog.d(TAG, "docDetectPoint() bitmap = ${bitmap.width},${bitmap.height},${bitmap.config?.name}")
        return runAction(object : AIConnector.Action<IntArray?> {
            override fun run(): IntArray? {
                val input = detector.createInputSlot()
                input.setCustomParam("method_id", "doc_detect_point")
                input.setCustomParam("orientation", orientation.value.toString())
                // The bitmap goes in through setValue, as in docDetect, rather than as NV21 bytes.
                input.setValue(bitmap, false)

                var retArray: IntArray? = null
                try {
                    val output = detector.createOutputSlot()
                    detector.process(input, output)
                    val result = output.jsonResult
                    val obj = JSONObject(result)
                    // Point data arrives in the same "ret_array" JSON shape the byte methods use,
                    // so the same null and empty rules apply.
                    val jsonArray = obj.optJSONArray("ret_array")
                    if (jsonArray != null) {
                        val len = jsonArray.length()
                        retArray = IntArray(len)
                        for (i in 0 until len) {
                            retArray[i] = jsonArray[i] as Int
                        }
                    }
                } catch (e: Exception) {
                    LogStringHelper.appendExceptionAndLogError(e, StringBuilder("docDetectPoint err. "), TAG)
                    // Clears partial results when parsing or processing throws.
                    retArray = null
                }
                AILog.d(TAG, "docDetectPoint() result = ${(retArray as IntArray?).contentToString()}")
                return retArray
            }

            override fun failure(code: ErrorCode, message: String): IntArray? {
                return super.failure(code, message)
            }
        })
    }

    /**
     * 执行文档矫正，不调用release
     *
     * @param bitmap 要校正的图像
     *
     * @return 矫正之后的图像
     */
    fun docRectify(bitmap: Bitmap): Bitmap? {
        if (bitmap.isRecycled) {
            AILog.e(TAG, "docRectify() bitmap is recycled.")
            return null
        }
        AILog.d(TAG, "docRectify() bitmap = ${bitmap.width},${bitmap.height},${bitmap.config?.name}")
        return runAction(object : AIConnector.Action<Bitmap?> {
            override fun run(): Bitmap? {
                val input = detector.createInputSlot()
                // No orientation param is sent for this operation, unlike docDetect and
                // docDetectPoint.
                input.setCustomParam("method_id", "doc_rectify")
                input.setValue(bitmap, false)
                val output = detector.createOutputSlot()
                detector.process(input, output)
                // Null when any link in the chain is missing; there is no try, so a wrong param
                // type throws out of run.
                val resultBitmap = (output.framePackage?.paramPackage?.getParamCallback("result") as IBitmap?)?.getBitmap()
                AILog.d(TAG, "docRectify() result = ${resultBitmap?.width},${resultBitmap?.height},${resultBitmap?.config?.name}")
                return resultBitmap
            }

            override fun failure(code: ErrorCode, message: String): Bitmap? {
                return super.failure(code, message)
            }
        })
    }

    /**
     * 按坐标点执行文档矫正，不调用release
     *
     * @param bitmap 要校正的图像
     * @param points 文档坐标
     *
     * @return 返回矫正之后的图像
     */
    fun docRectifyByPoint(bitmap: Bitmap, points: IntArray): Bitmap? {
        if (bitmap.isRecycled) {
            AILog.e(TAG, "docRectifyByPoint() bitmap is recycled.")
            return null
        }
        AILog.d(TAG, "docRectifyByPoint() bitmap = ${bitmap.width},${bitmap.height},${bitmap.config?.name}")
        AILog.d(TAG, "docRectifyByPoint() points = ${points.contentToString()}")
        // Fewer than eight ints is rejected before runAction; longer arrays are not trimmed, so
        // every element is sent.
        if (points.size < 8) {
            AILog.e(TAG, "docRectifyByPoint() points array length less than 8.")
            return null
        }
        return runAction(object : AIConnector.Action<Bitmap?> {
            override fun run(): Bitmap? {
                val slot = detector.createInputSlot()
                val output = detector.createOutputSlot()
                slot.setCustomParam("method_id", "doc_rectify_by_point")
                slot.setValue(bitmap, false)
                val json = JSONObject()
                val jsonArray = JSONArray()
                // For example, points [10,20,300,20,300,400,10,400] become
                // {"point_array":[10,20,300,20,300,400,10,400]} in the JSON source.
                for (point in points) {
                    jsonArray.put(point)
                }
                json.put("point_array", jsonArray)
                // The points travel as a JSON string source, while the image travels separately
                // through setValue.
                slot.setJsonSource(json.toString())
                AILog.d(TAG, "docRectifyByPoint() points = $jsonArray")
                // Nothing in this run catches exceptions from process or from the cast below.
                detector.process(slot, output)
                val resultBitmap =
                    (output.framePackage?.paramPackage?.getParamCallback("result") as IBitmap?)?.getBitmap()
                AILog.d(
                    TAG,
                    "docRectifyByPoint() result = ${resultBitmap?.width},${resultBitmap?.height},${resultBitmap?.config?.name}"
                )
                return resultBitmap
            }

            override fun failure(code: ErrorCode, message: String): Bitmap? {
                return super.failure(code, message)
            }
        })
    }

    /**
     * 执行文档矫正
     *
     * @param yuvData 要矫正的图像yuv byteArray格式数据
     * @param width 图像的width
     * @param height 图像的height
     *
     * @return 矫正之后的图像
     */
    @Synchronized
    fun docRectifyByte(yuvData: ByteArray, width: Int, height: Int): Bitmap? {
        AILog.d(TAG, "docRectifyByte() byteArray = ${yuvData.size},$width,$height")
        // Same guard as the other byte methods; only emptiness and positive width and height are
        // checked.
        if (yuvData.isEmpty() || width < 1 || height < 1) {
            AILog.e(TAG, "docRectifyByte() params is invalid.")
            return null
        }
        return runAction(object : AIConnector.Action<Bitmap?> {
            override fun run(): Bitmap? {
                val input = detector.createInputSlot()
                input.setCustomParam("method_id", "doc_rectify_byte")
                input.setCustomParam("doc_width", width.toString())
                input.setCustomParam("doc_height", height.toString())
                // The frame is handed over as NV21 bytes, and the result is read back as a Bitmap
                // rather than as an int array.
                input.setTargetData(yuvData, width, height, ImageFormat.YUV_NV21)
                val output = detector.createOutputSlot()
                detector.process(input, output)
                // Null when the frame package, param package or "result" param is missing.
                val resultBitmap = (output.framePackage?.paramPackage?.getParamCallback("result") as IBitmap?)?.getBitmap()
                AILog.d(TAG, "docRectifyByte() result = ${resultBitmap?.width},${resultBitmap?.height},${resultBitmap?.config?.name}")
                return resultBitmap
            }

            override fun failure(code: ErrorCode, message: String): Bitmap? {
                return super.failure(code, message)
            }
        })
    }

    /**
     * 执行边缘检测，整张图像如果检测到边缘返回true
     *
     * @param bitmap 要检测的图像
     * @return true代表有文档边缘，false代表没有文档边缘
     */
    fun edgeDetect(bitmap: Bitmap): Boolean? {
        // Returns null, not false, for a recycled bitmap, so callers can tell "not checked" apart
        // from "no edge".
        if (bitmap.isRecycled) {
            AILog.e(TAG, "edgeDetect() bitmap is recycled.")
            return null
        }
        AILog.d(TAG, "edgeDetect() bitmap = ${bitmap.width},${bitmap.height},${bitmap.config?.name}")
        return runAction(object : AIConnector.Action<Boolean?> {
            override fun run(): Boolean? {
                val input = detector.createInputSlot()
                input.setCustomParam("method_id", "edge_detect")
                input.setValue(bitmap, false)

                val output = detector.createOutputSlot()
                detector.process(input, output)
                // The safe-call chain makes the result null when the output has no frame or param
                // package.
                val isEdge = output.framePackage?.paramPackage?.getParamBoolean("is_edge")
                AILog.d(TAG, "edgeDetect() isEdge = $isEdge")
                return isEdge
            }

            override fun failure(code: ErrorCode, message: String): Boolean? {
                return super.failure(code, message)
            }
        })
    }

    companion object {

    }
}
