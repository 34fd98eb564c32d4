/*
 * Wraps an ImplicitWaterMaskDetector so a caller can pass a bitmap plus an ImplicitWaterMaskItem
 * and get a processed bitmap back. Inside runAction the detector makes fresh input and output
 * slots, the bitmap and the item's string form fill the input, and detector.process fills the
 * output.
 */
package com.oplus.aiunit.eraser.client

import android.content.Context
import android.graphics.Bitmap
import android.util.Log

import com.oplus.aiunit.core.AIConnector
import com.oplus.aiunit.core.base.FrameOutputSlot
import com.oplus.aiunit.eraser.data.ImplicitWaterMaskItem
import com.oplus.aiunit.eraser.detector.ImplicitWaterMaskDetector
import com.oplus.aiunit.eraser.slot.ImplicitWaterMaskInputSlot

class ImplicitWaterMaskClient(context: Context) :
    AIConnector<ImplicitWaterMaskInputSlot, FrameOutputSlot>(
        context,
        ImplicitWaterMaskDetector(context),
        "MattingClient"
    ) {

    fun process(bitmap: Bitmap, item: ImplicitWaterMaskItem): Bitmap? {
        return runAction(object : Action<Bitmap?> {
            override fun run(): Bitmap? {
                // When checkSupported is false, the input bitmap comes back unchanged rather than
                // null, so callers cannot tell this case from a processed result by nullness.
                if (!checkSupported()) {
                    Log.d(TAG, "water mask not support")
                    return bitmap
                }

                val inputSlot = detector.createInputSlot() as ImplicitWaterMaskInputSlot
                val outputSlot = detector.createOutputSlot()
                inputSlot.setTargetBitmap(bitmap)
                // The item's toString output is the JSON source the detector reads.
                inputSlot.jsonSource = item.toString()

                detector.process(inputSlot, outputSlot)
                Log.d(
                    TAG,
                    "colorSpace to outside is ${outputSlot.outputBitmap.colorSpace}"
                )
                return outputSlot.outputBitmap
            }
        })
    }

    companion object {
    }
}
