/*
 * Sends one bitmap to a CloudImageSharpenDetector and returns its output. process wraps the bitmap
 * in an ImageSharpenProcessAction and passes it to runAction. The action fills a BitmapInputSlot,
 * calls detector.process, and copies the output JSON and, on success, the "result" bitmap into a
 * CloudImageSharpenResult.
 */
package com.oplus.aiunit.meowai.client

import android.content.Context
import android.graphics.Bitmap
import com.oplus.aiunit.core.AIConnector
import com.oplus.aiunit.core.base.BitmapInputSlot
import com.oplus.aiunit.core.base.FrameOutputSlot
import com.oplus.aiunit.core.protocol.common.ErrorCode
import com.oplus.aiunit.core.utils.AILog
import com.oplus.aiunit.meowai.detector.CloudImageSharpenDetector
import com.oplus.aiunit.meowai.result.CloudImageSharpenResult
import org.json.JSONObject

class CloudImageSharpenClient(context: Context) : 
    AIConnector<BitmapInputSlot, FrameOutputSlot>(context, CloudImageSharpenDetector(context), "CloudImageSharpenClient") {

    companion object {
    }

    inner class ImageSharpenProcessAction(
        var bitmap: Bitmap,
    ) : Action<CloudImageSharpenResult> {

        override fun run(): CloudImageSharpenResult? {
            val input = detector.createInputSlot() as BitmapInputSlot
            AILog.d(TAG, "ImageSharpenProcessAction() start")
            // A non-zero return means the bitmap could not be set, so the detector is not called
            // and the result carries kErrorProcessFail with a message.
            val ret = input.setValue(bitmap, true, true)
            if (ret != 0) {
                val result = CloudImageSharpenResult()
                val jsonObject = JSONObject()
                jsonObject.put("code", ErrorCode.kErrorProcessFail.value())
                jsonObject.put("msg", "ImageSharpenProcessAction(),set bitmap failed.")
                result.jsonStr = jsonObject.toString()
                return result
            }

            val output = detector.createOutputSlot() as FrameOutputSlot
            val error = detector.process(input, output)
            val result = CloudImageSharpenResult()
            // The JSON is copied even when process fails, so error details still reach the caller;
            // the image is set only when the code is kErrorNone.
            result.jsonStr = output.getJsonResult()
            if (error == ErrorCode.kErrorNone) {
                result.setImg(output.getBitmap("result"))
            }
            AILog.d(TAG, "ImageSharpenProcessAction() end, result:=$result")
            return result
        }
    }

    /**
     * 进行超分
     */
    fun process(bitmap: Bitmap): CloudImageSharpenResult? {
        return runAction(ImageSharpenProcessAction(bitmap))
    }
}
