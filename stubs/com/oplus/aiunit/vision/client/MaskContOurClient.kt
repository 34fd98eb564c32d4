// Stand-in for the AI vision SDK's mask contour client: runs its contour detector (which answers
// "not available" here, see FrameDetector).
package com.oplus.aiunit.vision.client

import android.content.Context
import android.graphics.Bitmap
import com.oplus.aiunit.core.AIConnector
import com.oplus.aiunit.core.base.FrameInputSlot
import com.oplus.aiunit.core.base.FrameOutputSlot
import com.oplus.aiunit.vision.detector.picture.MaskContourDetector

class MaskContOurClient(context: Context) :
    AIConnector<FrameInputSlot, FrameOutputSlot>(context, MaskContourDetector(context), "MaskContOurClient") {

    /** The contour JSON of [mask] seen from (x, y), null when the unit gave none back. */
    @JvmOverloads
    fun process(mask: Bitmap, x: Int, y: Int, mode: Int = 0): String? = runAction(object : Action<String?> {
        override fun run(): String? {
            val inputSlot = detector.createInputSlot()
            val outputSlot = detector.createOutputSlot()
            inputSlot.setTargetBitmap(mask, "mask", false)
            inputSlot.setCustomParam("x", x.toString())
            inputSlot.setCustomParam("y", y.toString())
            inputSlot.setCustomParam("mode", mode.toString())
            detector.process(inputSlot, outputSlot)
            return outputSlot.jsonResult
        }
    })
}
