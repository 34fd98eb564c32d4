/*
 * Declares the frame detector named "image_mask_contour", which uses the plain frame input and
 * output slots and returns fixed memory-pool and API-level values to the FrameDetector base class.
 */
package com.oplus.aiunit.eraser.detector

import android.content.Context
import com.oplus.aiunit.core.base.FrameDetector
import com.oplus.aiunit.core.base.FrameInputSlot
import com.oplus.aiunit.core.base.FrameOutputSlot

internal class MaskContourDetector(context: Context) :
    FrameDetector<FrameInputSlot, FrameOutputSlot>(context, "image_mask_contour") {
    override fun createInputSlot(): FrameInputSlot {
        return FrameInputSlot(this)
    }

    override fun createOutputSlot(): FrameOutputSlot {
        return FrameOutputSlot(this)
    }

    override fun getConfigMemoryPool(): IntArray =
            intArrayOf(1024, 1024, 3072, 3072, 8192, 8192)

    override fun getApiLevel(): Int = 143

    companion object;
}
