/*
 * Pairs the "image_predict" model with a BitmapInputSlot for input and a PredictOutputSlot for
 * results.
 */
package com.oplus.aiunit.vision.detector.picture

import android.content.Context

import com.oplus.aiunit.core.base.BitmapInputSlot
import com.oplus.aiunit.core.base.FrameDetector
import com.oplus.aiunit.vision.slot.picture.PredictOutputSlot

class PredictDetector(context: Context) :
    FrameDetector<BitmapInputSlot, PredictOutputSlot>(context, "image_predict") {
    companion object {
    }

    /**
     * Exposes the constructor context as a public read-only property.
     */
    val context: Context = context
    override fun createInputSlot(): BitmapInputSlot {
        return BitmapInputSlot(this)
    }

    override fun createOutputSlot(): PredictOutputSlot {
        return PredictOutputSlot(this)
    }
}
