/*
 * Sends bitmap-and-JSON requests to an AIGraffitiDetector and returns what it produces.
 * processPaint and processPhoto wrap their arguments in an AIGraffitiProcessAction, queryInfo
 * builds an AIGraffitiQueryAction, and all three hand the action to runAction. An action creates
 * input and output slots from the detector, fills the input, calls detector.process and copies the
 * output JSON, plus the "result" bitmap on success, into an AIGraffitiResult. Progress frames sent
 * back through the input's messenger pass through dispatch, which clamps them before calling the
 * caller's AIGraffitiCallback.
 */
package com.oplus.aiunit.meowai.client

import android.content.Context
import android.graphics.Bitmap
import com.oplus.aiunit.core.AIConnector
import com.oplus.aiunit.core.FramePackage
import com.oplus.aiunit.core.base.BitmapInputSlot
import com.oplus.aiunit.core.base.FrameOutputSlot
import com.oplus.aiunit.core.callback.IAIMessenger
import com.oplus.aiunit.core.protocol.common.ErrorCode
import com.oplus.aiunit.core.utils.AILog
import com.oplus.aiunit.meowai.detector.AIGraffitiDetector
import com.oplus.aiunit.meowai.result.AIGraffitiResult
import org.json.JSONObject

class AIGraffitiClient(context: Context) : AIConnector<BitmapInputSlot, FrameOutputSlot>(
    context,
    AIGraffitiDetector(context),
    "AIGraffitiClient"
) {

    companion object {
        /**
         * The value is sent as the "type" custom param in decimal form, so PAINT becomes "1"; only
         * PHOTO also triggers the mask step in run.
         */
        enum class ActionType (val value: Int) {
            PHOTO(0),
            PAINT(1),
            QUERY(2),
            CANCEL(4);
        }
    }

    interface AIGraffitiCallback {
        fun onProgress(progress: Int)
    }

    /**
     * Clamps the reported progress to 0..100 and forwards it to the callback.
     */
    private fun dispatch(callback: AIGraffitiCallback, framePackage: FramePackage) {
        // A reported 130 becomes 100 and -5 becomes 0, while values already in range pass through
        // unchanged.
        val progress = framePackage.getParamInt("package:process_progress")
        val ret = if (progress < 0) {
            0
        } else if (progress > 100) 100 else progress
        AILog.d(TAG, "onProgress:= $ret")
        callback.onProgress(ret)
    }

    inner class AIGraffitiProcessAction(
        var bitmap: Bitmap,
        var maskBitmap: Bitmap?,
        var jsonString: String,
        var type: Int,
        var timeout: Int?,
        var callback: AIGraffitiCallback?
    ) : Action<AIGraffitiResult> {

        override fun run(): AIGraffitiResult? {
            val client = this@AIGraffitiClient
            val input = client.detector.createInputSlot() as BitmapInputSlot
            AILog.d(TAG, "AIGraffitiProcessAction() start")
            var result: AIGraffitiResult
            // A non-zero return stops the request before the detector is called, and the result
            // then holds kErrorProcessFail with a message and no image.
            var ret = input.setValue(bitmap, true, true)
            if (ret != 0) {
                result = AIGraffitiResult()
                val jsonObject = JSONObject()
                jsonObject.put("code", ErrorCode.kErrorProcessFail.value())
                jsonObject.put("msg", "AIGraffitiAction(),set bitmap failed.")
                result.jsonStr = jsonObject.toString()
                return result
            }

            // Only PHOTO attaches maskBitmap under "mask", and here only a negative return counts
            // as failure; PAINT requests carry a null mask and skip this step.
            if (type == ActionType.PHOTO.value) {
                ret = input.setBitmap(maskBitmap, "mask", true)
                if (ret < 0) {
                    result = AIGraffitiResult()
                    val jsonObject = JSONObject()
                    jsonObject.put(
                        "code",
                        ErrorCode.kErrorProcessFail.value()
                    )
                    jsonObject.put("msg", "AIGraffitiAction(),set mask failed.")
                    result.jsonStr = jsonObject.toString()
                    return result
                }
            }

            val output = client.detector.createOutputSlot() as FrameOutputSlot
            // The messenger is registered before process so that frames sent during processing
            // reach dispatch; send answers kErrorNone even when callback is null.
            input.setMessenger(object : IAIMessenger.Stub() {
                override fun send(framePackage: FramePackage): Int {
                    val progressCallback = callback
                    if (progressCallback != null) {
                        client.dispatch(progressCallback, framePackage)
                    }
                    return ErrorCode.kErrorNone.value()
                }
            })
            // The timeout param is omitted entirely when null; the public entry points default it
            // to 20.
            if (timeout != null) {
                input.setCustomParam("timeout", timeout.toString())
            }
            input.setCustomParam("type", type.toString())
            input.setJsonSource(jsonString)
            val code = client.detector.process(input, output)
            result = AIGraffitiResult()
            // The output JSON is copied whatever the code, so callers see detector error details,
            // but the "result" bitmap is read only after kErrorNone.
            result.jsonStr = output.getJsonResult()
            if (code == ErrorCode.kErrorNone) {
                result.img = output.getBitmap("result")
            }

            AILog.d(TAG, "AIGraffitiAction() end, result:=$result")
            return result
        }
    }

    /**
     * Sends only the QUERY type, with no bitmap, JSON source or messenger; the return code of
     * process is ignored and the output JSON is returned as is.
     */
    inner class AIGraffitiQueryAction() : Action<AIGraffitiResult>{

        override fun run(): AIGraffitiResult? {
            AILog.d(TAG, "AIGraffitiQueryAction() start")
            val input = detector.createInputSlot() as BitmapInputSlot
            val output = detector.createOutputSlot() as FrameOutputSlot
            input.setCustomParam("type", ActionType.QUERY.value.toString())
            detector.process(input, output)
            val result = AIGraffitiResult()
            result.jsonStr = output.getJsonResult()
            AILog.d(TAG, "AIGraffitiQueryAction() end, result:=$result")
            return result
        }
    }

    /**
     * 进行涂鸦文生图操作
     */
    fun processPaint(
        bitmap: Bitmap,
        jsonString: String,
        timeout: Int? = 20,
        callback: AIGraffitiCallback?
    ): AIGraffitiResult? {
        // The null mask means run skips setBitmap for this request.
        return runAction(AIGraffitiProcessAction(
            bitmap,
            null,
            jsonString,
            ActionType.PAINT.value,
            timeout,
            callback
        ))
    }

    /**
     * 进行涂鸦图生图操作
     */
    fun processPhoto(
        bitmap: Bitmap, maskBitmap: Bitmap,
        jsonString: String,
        timeout: Int? = 20,
        callback: AIGraffitiCallback?
    ): AIGraffitiResult? {
        return runAction(
            AIGraffitiProcessAction(
                bitmap,
                maskBitmap,
                jsonString,
                ActionType.PHOTO.value,
                timeout,
                callback
            )
        )
    }

    /**
     * 查询涂鸦信息
     */
    fun queryInfo(): AIGraffitiResult? {
        return runAction(AIGraffitiQueryAction())
    }
}
