/*
 * Asks a MaskContourDetector to process a mask bitmap and returns the detector's JSON result
 * string. Width, height and dilation travel as string custom params alongside the mask, and the
 * slot is filled before detector.process runs inside runAction.
 */
package com.oplus.aiunit.eraser.client

import android.content.Context
import android.graphics.Bitmap

import com.oplus.aiunit.core.AIConnector
import com.oplus.aiunit.core.base.FrameInputSlot
import com.oplus.aiunit.core.base.FrameOutputSlot
import com.oplus.aiunit.core.utils.AILog
import com.oplus.aiunit.eraser.detector.MaskContourDetector

class MaskContOurClient(context: Context) :
    AIConnector<FrameInputSlot, FrameOutputSlot>(
        context,
        MaskContourDetector(context),
        "MaskContOurClient"
    ) {

    companion object {
    }

    fun process(mask: Bitmap, width: Int, height: Int, dilatePixel: Int): String? {
        return runAction(object : Action<String?> {
            override fun run(): String? {
                var inputSlot = detector.createInputSlot()
                val outputSlot = detector.createOutputSlot()

                inputSlot.setTargetBitmap(mask, "mask", true)
                // The numbers go over as decimal strings, so a dilatePixel of 5 is sent as "5".
                inputSlot.setCustomParam("width", width.toString())
                inputSlot.setCustomParam("height", height.toString())
                inputSlot.setCustomParam("dilatePixel", dilatePixel.toString())
                detector.process(inputSlot, outputSlot)

                // The JSON text is returned unparsed, and the declared return type allows null.
                var str = outputSlot.getJsonResult()
                AILog.d(TAG, "jsonStr = $str")

                return str
            }
        })
    }
}
