/*
 * Binds the "implicit_water_mask" ability at API level 143 to an ImplicitWaterMaskInputSlot and a
 * plain output slot. preProcess reserves a "result" output unit the size of the first input unit.
 * The base process then runs, and its result bitmap, if any, is given the input slot's color space
 * before the base error code is returned.
 */
package com.oplus.aiunit.eraser.detector

import android.content.Context
import com.oplus.aiunit.core.FramePackage
import com.oplus.aiunit.core.base.FrameDetector
import com.oplus.aiunit.core.base.FrameInputSlot
import com.oplus.aiunit.core.base.FrameOutputSlot
import com.oplus.aiunit.core.protocol.common.ErrorCode
import com.oplus.aiunit.eraser.slot.ImplicitWaterMaskInputSlot

class ImplicitWaterMaskDetector(context: Context) :
    FrameDetector<ImplicitWaterMaskInputSlot, FrameOutputSlot>(context, "implicit_water_mask") {
    companion object;

    override fun getApiLevel(): Int {
        return 143
    }

    override fun createInputSlot(): ImplicitWaterMaskInputSlot {
        return ImplicitWaterMaskInputSlot(this)
    }

    override fun createOutputSlot(): FrameOutputSlot {
        return FrameOutputSlot(this)
    }

    override fun getConfigMemoryPool(): IntArray {
        return intArrayOf(1024, 1024, 3072, 3072, 8192, 8192)
    }

    override fun preProcess(iSlot: FrameInputSlot, oSlot: FrameOutputSlot, framePackage: FramePackage) {
        val inputFrameUnit = iSlot.getFrameUnit(0)
        if (inputFrameUnit != null && inputFrameUnit.isAutoClean) {
            val outputFrameUnit = applyFrameUnit(inputFrameUnit.frameSize)
            outputFrameUnit.setFlag(1)
            outputFrameUnit.setTag("result")
            oSlot.addFrameUnit(outputFrameUnit)
        }
        super.preProcess(iSlot, oSlot, framePackage)
    }

    /**
     * The color space is set whenever an output bitmap exists, regardless of the code
     * super.process returned; that code is passed back unchanged.
     */
    override fun process(inputSlot: ImplicitWaterMaskInputSlot, outputSlot: FrameOutputSlot): ErrorCode {
        val code = super.process(inputSlot, outputSlot)
        // 输出图沿用输入图的色彩空间
        if (outputSlot.outputBitmap != null) {
            outputSlot.outputBitmap.setColorSpace(inputSlot.getInputColorSpace())
        }
        return code
    }
}
