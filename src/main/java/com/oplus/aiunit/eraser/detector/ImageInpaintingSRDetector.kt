/*
 * Binds the "image_inpainting_super_resolution" ability at API level 143 to plain frame slots,
 * without overriding the memory pool. Unlike the other detectors, its preProcess sizes the
 * reserved "result" unit from the input's width and height rather than from the input frameSize.
 */
package com.oplus.aiunit.eraser.detector

import android.content.Context
import com.oplus.aiunit.core.FramePackage
import com.oplus.aiunit.core.base.FrameDetector
import com.oplus.aiunit.core.base.FrameInputSlot
import com.oplus.aiunit.core.base.FrameOutputSlot

/**
 * 超分能力探测器
 */
class ImageInpaintingSRDetector(context: Context) : FrameDetector<FrameInputSlot, FrameOutputSlot>(context, "image_inpainting_super_resolution") {
    companion object;

    override fun getApiLevel(): Int {
        return 143
    }

    override fun createInputSlot(): FrameInputSlot {
        return FrameInputSlot(this)
    }

    override fun createOutputSlot(): FrameOutputSlot {
        return FrameOutputSlot(this)
    }

    override fun preProcess(iSlot: FrameInputSlot, oSlot: FrameOutputSlot, framePackage: FramePackage) {
        val inputFrameUnit = iSlot.getFrameUnit(0)
        if (inputFrameUnit != null && inputFrameUnit.isAutoClean) {
            // Sized as width * height * 3 * 4 * 4, which is 48 per pixel, so a 1000 x 1000 input
            // gives 48,000,000. The product is an Int, so it stays in range only up to about 44.7
            // million pixels.
            val frameSize = inputFrameUnit.width * inputFrameUnit.height * 3 * 4 * 4
            val outputFrameUnit = applyFrameUnit(frameSize)
            outputFrameUnit.setFlag(1)
            outputFrameUnit.setTag("result")
            oSlot.addFrameUnit(outputFrameUnit)
        }
        super.preProcess(iSlot, oSlot, framePackage)
    }
}
