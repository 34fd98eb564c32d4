/*
 * Registers the "cloud_image_sharpen" detector, which pairs a bitmap input slot with the base
 * output slot type and reports a four-entry memory pool.
 */
package com.oplus.aiunit.meowai.detector

import android.content.Context
import com.oplus.aiunit.core.FramePackage
import com.oplus.aiunit.core.base.BitmapInputSlot
import com.oplus.aiunit.core.base.FrameDetector
import com.oplus.aiunit.core.base.FrameInputSlot
import com.oplus.aiunit.core.base.FrameOutputSlot

/**
 * define single bitmap input frame detector
 */
class CloudImageSharpenDetector(
    context: Context,
) : FrameDetector<BitmapInputSlot, FrameOutputSlot>(
    context,
    "cloud_image_sharpen",
) {

    companion object;

    override fun getConfigMemoryPool(): IntArray {
        return intArrayOf(
            4 * 1024,
            4 * 1024,
            4 * 1024,
            4 * 1024
        )
    }

    override fun preProcess(iSlot: FrameInputSlot, oSlot: FrameOutputSlot, framePackage: FramePackage) {
        // define single bitmap output buffer
        val bitmapUnit = applyFrameUnit(16 * 1024 * 1024)
        bitmapUnit.setFlag(1)
        bitmapUnit.tag = "result"

        oSlot.addFrameUnit(bitmapUnit)
        // The unit is added before the base step runs, so it is already present in oSlot.
        super.preProcess(iSlot, oSlot, framePackage)
    }

    override fun createInputSlot(): BitmapInputSlot {
        return BitmapInputSlot(this)
    }
}
