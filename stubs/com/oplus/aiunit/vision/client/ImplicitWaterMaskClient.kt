// Stand-in for the AI vision SDK's implicit watermark client: runs its watermark detector (which
// answers "not available" here, see FrameDetector).
package com.oplus.aiunit.vision.client

import android.content.Context
import android.graphics.Bitmap
import com.oplus.aiunit.core.AIConnector
import com.oplus.aiunit.core.base.FrameOutputSlot
import com.oplus.aiunit.vision.detector.picture.ImplicitWaterMaskDetector
import com.oplus.aiunit.vision.result.picture.ImplicitWaterMaskItem
import com.oplus.aiunit.vision.slot.picture.ImplicitWaterMaskInputSlot

class ImplicitWaterMaskClient(context: Context) :
    AIConnector<ImplicitWaterMaskInputSlot, FrameOutputSlot>(context, ImplicitWaterMaskDetector(context), "ImplicitWaterMaskClient") {

    /** The bitmap with [item] written in, null when the unit gave none back. */
    fun process(bitmap: Bitmap, item: ImplicitWaterMaskItem): Bitmap? = runAction(object : Action<Bitmap?> {
        override fun run(): Bitmap? {
            val inputSlot = detector.createInputSlot()
            val outputSlot = detector.createOutputSlot()
            inputSlot.setTargetBitmap(bitmap)
            inputSlot.jsonSource = item.toString()
            detector.process(inputSlot, outputSlot)
            return outputSlot.outputBitmap
        }
    })
}
