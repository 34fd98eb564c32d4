/*
 * Binds the "image_deblur" ability to a bitmap input slot and a BlurOutputSlot. Before each run,
 * it reserves an output frame unit as large as the first input unit. That unit goes into the
 * output slot before the base preProcess runs, so the base step receives it already in place.
 */
package com.oplus.aiunit.eraser.detector

import android.content.Context
import com.oplus.aiunit.core.FramePackage
import com.oplus.aiunit.core.base.BitmapInputSlot
import com.oplus.aiunit.core.base.FrameDetector
import com.oplus.aiunit.core.base.FrameInputSlot
import com.oplus.aiunit.core.base.FrameOutputSlot
import com.oplus.aiunit.eraser.slot.BlurOutputSlot

/**
 * 图像去模糊能力调用实体类
 */
class BlurDetector(context: Context) :
    FrameDetector<BitmapInputSlot, BlurOutputSlot>(context, "image_deblur") {
    companion object;

    override fun getConfigMemoryPool(): IntArray {
        return intArrayOf(1024, 1024, 3072, 3072, 8192, 8192)
    }

    override fun createOutputSlot(): BlurOutputSlot {
        return BlurOutputSlot(this)
    }

    override fun createInputSlot(): BitmapInputSlot {
        return BitmapInputSlot(this)
    }

    override fun preProcess(iSlot: FrameInputSlot, oSlot: FrameOutputSlot, framePackage: FramePackage) {
        val inputFrameUnit = iSlot.getFrameUnit(0)
        // With no first input unit, or one that is not auto-clean, nothing is reserved.
        if (inputFrameUnit != null && inputFrameUnit.isAutoClean) {
            val outputFrameUnit = applyFrameUnit(inputFrameUnit.frameSize)
            outputFrameUnit.setFlag(1)
            outputFrameUnit.setTag("result")
            oSlot.addFrameUnit(outputFrameUnit)
        }

        super.preProcess(iSlot, oSlot, framePackage)
    }
}
