/*
 * Binds the "image_mask_contour" model to FrameDetector with plain frame input and output slots
 * and a six-entry memory pool configuration; it adds no output frame unit before processing.
 */
package com.oplus.aiunit.vision.detector.picture

import android.content.Context
import com.oplus.aiunit.core.base.FrameDetector
import com.oplus.aiunit.core.base.FrameInputSlot
import com.oplus.aiunit.core.base.FrameOutputSlot

class MaskContourDetector(context: Context) :
    FrameDetector<FrameInputSlot, FrameOutputSlot>(context, "image_mask_contour") {

    override fun getConfigMemoryPool(): IntArray {
        return intArrayOf(1024, 1024, 3 * 1024, 3 * 1024, 8 * 1024, 8 * 1024)
    }
    override fun createInputSlot(): FrameInputSlot {
        return FrameInputSlot(this)
    }

    override fun createOutputSlot(): FrameOutputSlot {
        return FrameOutputSlot(this)
    }

    companion object;
}
