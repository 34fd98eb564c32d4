/*
 * Binds the "image_label" model to FrameDetector with a bitmap input slot and a label output slot,
 * and passes the base class a memory pool configuration of two entries of 512.
 */
package com.oplus.aiunit.vision.detector.picture

import android.content.Context
import com.oplus.aiunit.core.base.BitmapInputSlot
import com.oplus.aiunit.core.base.FrameDetector
import com.oplus.aiunit.vision.slot.picture.LabelOutputSlot

class LabelDetector(
    val context: Context
) : FrameDetector<BitmapInputSlot, LabelOutputSlot>(context, "image_label") {

    override fun getConfigMemoryPool(): IntArray {
        return intArrayOf(512, 512)
    }

    override fun createInputSlot(): BitmapInputSlot {
        return BitmapInputSlot(this)
    }

    override fun createOutputSlot(): LabelOutputSlot {
        return LabelOutputSlot(this)
    }

    companion object;
}
