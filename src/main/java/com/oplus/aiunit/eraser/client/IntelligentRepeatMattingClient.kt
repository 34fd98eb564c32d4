/*
 * Sends an original image, a mask, a circle image, segment JSON and a list of mark indices to an
 * IntelligentRepeatMattingDetector, and returns the bitmap it produces. All the work runs inside
 * one runAction call: the detector creates the slots, they are filled in a fixed sequence, and
 * then they go to detector.process. Null comes back when the original image cannot be set on the
 * input slot.
 */
package com.oplus.aiunit.eraser.client

import android.content.Context
import android.graphics.Bitmap

import com.oplus.aiunit.core.AIConnector
import com.oplus.aiunit.core.base.FrameInputSlot
import com.oplus.aiunit.core.base.FrameOutputSlot
import com.oplus.aiunit.core.utils.AILog
import com.oplus.aiunit.eraser.detector.IntelligentRepeatMattingDetector

import org.json.JSONArray
import org.json.JSONObject

class IntelligentRepeatMattingClient(context: Context) :
    AIConnector<FrameInputSlot, FrameOutputSlot>(
        context,
        IntelligentRepeatMattingDetector(context),
        "IntelligentRepeatMattingClient"
    ) {

    companion object {
    }

    fun process(
        orgImg: Bitmap,
        maskImg: Bitmap,
        circleImg: Bitmap,
        segmentData: String,
        markArray: List<Int>
    ): Bitmap? {
        return runAction(object : Action<Bitmap?> {
            override fun run(): Bitmap? {
                AILog.d(TAG, "process orgImg = " + toSimpleString(orgImg) + " ")
                AILog.d(TAG, "process maskImg = " + toSimpleString(maskImg) + " ")
                AILog.d(TAG, "process circleImg = " + toSimpleString(circleImg) + " ")

                val inputSlot = detector.createInputSlot()
                // origin image set
                if (inputSlot.setTargetBitmap(orgImg, true) == 0) {
                    // mask image set
                    inputSlot.setBitmap(maskImg, "maskImage", true)

                    // The circle image is stretched to the mask's size, so a 200x200 circle with a
                    // 1080x1440 mask becomes 1080x1440; filter false gives unfiltered sampling.
                    val circleTemp = Bitmap.createScaledBitmap(
                        circleImg, maskImg.width, maskImg.height,
                        false
                    )
                    // circle image set
                    inputSlot.setBitmap(
                        circleTemp,
                        "circleImage", true
                    )
                    // mask sign mark set
                    val signJson = JSONObject()
                    // The marks are wrapped as {"sign":[...]}, so [1,3] is sent under the
                    // mask_mark parameter as {"sign":[1,3]}.
                    val array = JSONArray()
                    //添加数据
                    for (index in markArray) {
                        array.put(index)
                    }
                    val markJsonArray = array.toString()
                    AILog.d(TAG, "process mask_mark = $markJsonArray")
                    signJson.put("sign", array)
                    inputSlot.setCustomParam("mask_mark", signJson.toString())
                    // segmentData add into inputSlot with bitmap.
                    AILog.d(TAG, "process segmentData = $segmentData ")
                    inputSlot.setJsonSource(segmentData)

                    val outputSlot = detector.createOutputSlot()
                    detector.process(inputSlot, outputSlot)

                    // The output bitmap can be null, and it is returned as is.
                    var result = outputSlot.getOutputBitmap()
                    AILog.d(TAG, "process result = " + (if (result != null) toSimpleString(result) else null) + " ")
                    return result
                }
                return null
            }
        })
    }
}
