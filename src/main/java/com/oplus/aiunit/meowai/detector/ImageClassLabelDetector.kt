/*
 * Registers the "vision_image_classlabel" detector, which pairs a bitmap input slot with a
 * ClassLabelOutputSlot for label results.
 */
package com.oplus.aiunit.meowai.detector

import android.content.Context
import com.oplus.aiunit.core.base.BitmapInputSlot
import com.oplus.aiunit.core.base.FrameDetector
import com.oplus.aiunit.meowai.slot.ClassLabelOutputSlot

class ImageClassLabelDetector(
    val context: Context,
) : FrameDetector<BitmapInputSlot, ClassLabelOutputSlot>(
    context,
    "vision_image_classlabel"
) {
    init {
        // The memory pool is set once at construction here, instead of by overriding
        // getConfigMemoryPool.
        this.setConfigMemoryPool(intArrayOf(512, 512))
    }

    companion object;

    override fun createOutputSlot(): ClassLabelOutputSlot {
        return ClassLabelOutputSlot(this)
    }

    override fun createInputSlot(): BitmapInputSlot {
        return BitmapInputSlot(this)
    }
}
