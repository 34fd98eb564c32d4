/*
 * Binds the "image_dereflection" ability to a bitmap input slot and a DeReflectionOutputSlot.
 * Before each run, preProcess reserves an output frame unit the same size as the first input unit,
 * flags it 1, tags it "result" and adds it to the output slot. It then hands over to the base
 * preProcess.
 */
package com.oplus.aiunit.eraser.detector

import android.content.Context
import com.oplus.aiunit.core.FramePackage
import com.oplus.aiunit.core.base.BitmapInputSlot
import com.oplus.aiunit.core.base.FrameDetector
import com.oplus.aiunit.core.base.FrameInputSlot
import com.oplus.aiunit.core.base.FrameOutputSlot
import com.oplus.aiunit.eraser.slot.DeReflectionOutputSlot

/**
 * AI反光去除调用实体类
 */
class DeReflectionDetector(context: Context) :
    FrameDetector<BitmapInputSlot, DeReflectionOutputSlot>(context, "image_dereflection") {
    companion object;

    override fun getConfigMemoryPool(): IntArray {
        return intArrayOf(1024, 1024, 3072, 3072, 8192, 8192)
    }

    override fun createOutputSlot(): DeReflectionOutputSlot {
        return DeReflectionOutputSlot(this)
    }

    override fun createInputSlot(): BitmapInputSlot {
        return BitmapInputSlot(this)
    }

    override fun preProcess(iSlot: FrameInputSlot, oSlot: FrameOutputSlot, framePackage: FramePackage) {
        val inputFrameUnit = iSlot.getFrameUnit(0)
        if (inputFrameUnit != null && inputFrameUnit.isAutoClean) {
            val outputFrameUnit = applyFrameUnit(inputFrameUnit.frameSize)
            outputFrameUnit.setFlag(1)
            outputFrameUnit.setTag("result")
            oSlot.addFrameUnit(outputFrameUnit)
        }
        // Called last, so the base step runs with the reserved "result" unit already in the output
        // slot, or with none if the input unit was missing or not auto-clean.
        super.preProcess(iSlot, oSlot, framePackage)
    }
}
