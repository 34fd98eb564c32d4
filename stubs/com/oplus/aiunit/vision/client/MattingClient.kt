// Stand-in for the AI vision SDK's matting client: runs its matting detector (which answers "not
// available" here, see FrameDetector).
package com.oplus.aiunit.vision.client

import android.content.Context
import android.graphics.Bitmap
import com.oplus.aiunit.core.AIConnector
import com.oplus.aiunit.vision.detector.picture.MattingDetector
import com.oplus.aiunit.vision.result.picture.MattingResult
import com.oplus.aiunit.vision.slot.picture.MattingInputSlot
import com.oplus.aiunit.vision.slot.picture.MattingOutputSlot

class MattingClient(context: Context) :
    AIConnector<MattingInputSlot, MattingOutputSlot>(context, MattingDetector(context), "MattingClient") {

    /** The subjects found in [bitmap], null when the unit gave none back. */
    fun process(bitmap: Bitmap): List<MattingResult>? = runAction(object : Action<List<MattingResult>?> {
        override fun run(): List<MattingResult>? {
            val inputSlot = detector.createInputSlot()
            val outputSlot = detector.createOutputSlot()
            inputSlot.setValue(bitmap)
            detector.process(inputSlot, outputSlot)
            return outputSlot.getResult()
        }
    })

    /** As process(bitmap), with the subjects of an earlier run handed in to be refined. */
    fun process(results: List<MattingResult>, bitmap: Bitmap): List<MattingResult>? = runAction(object : Action<List<MattingResult>?> {
        override fun run(): List<MattingResult>? {
            val inputSlot = detector.createInputSlot()
            val outputSlot = detector.createOutputSlot()
            inputSlot.setValue(bitmap)
            inputSlot.setCustomParam("matting_input_count", results.size.toString())
            detector.process(inputSlot, outputSlot)
            return outputSlot.getResult()
        }
    })
}
