/*
 * Runs the "implicit_water_mask" model with its own input slot and a generic output slot. Before a
 * run, preProcess may add an output frame unit tagged "result" the size of the input frame. After
 * the base process call, the output bitmap takes the input slot's color space.
 */
package com.oplus.aiunit.vision.detector.picture

import android.content.Context
import com.oplus.aiunit.core.FramePackage
import com.oplus.aiunit.core.base.FrameDetector
import com.oplus.aiunit.core.base.FrameInputSlot
import com.oplus.aiunit.core.base.FrameOutputSlot
import com.oplus.aiunit.core.protocol.common.ErrorCode
import com.oplus.aiunit.vision.AiUnitUtils
import com.oplus.aiunit.vision.slot.picture.ImplicitWaterMaskInputSlot

class ImplicitWaterMaskDetector(context: Context) :
    FrameDetector<ImplicitWaterMaskInputSlot, FrameOutputSlot>(context, "implicit_water_mask") {
    override fun getConfigMemoryPool(): IntArray {
        return intArrayOf(1 * 1024, 1 * 1024, 3 * 1024, 3 * 1024, 8 * 1024, 8 * 1024)
    }

    override fun createInputSlot(): ImplicitWaterMaskInputSlot {
        return ImplicitWaterMaskInputSlot(this)
    }

    override fun createOutputSlot(): FrameOutputSlot {
        return FrameOutputSlot(this)
    }

    override fun process(inputSlot: ImplicitWaterMaskInputSlot, outputSlot: FrameOutputSlot): ErrorCode {
        // The base call runs first so that outputBitmap is set before its color space is changed;
        // when there is no bitmap, the color step is skipped.
        val errorCode = super.process(inputSlot, outputSlot)
        if (outputSlot.outputBitmap != null) {
            val colorSpaceType = inputSlot.inputColorSpace
            outputSlot.outputBitmap.colorSpace = colorSpaceType
        }
        // The non-null assertion throws a NullPointerException if the base process returns null.
        return errorCode!!
    }

    override fun preProcess(
        inputSlot: FrameInputSlot,
        outputSlot: FrameOutputSlot,
        framePackage: FramePackage
    ) {
        val uFrame = AiUnitUtils.getFrameUnitFromSlot(inputSlot, "iSlot", outputSlot, "oSlot",
            framePackage, "framePackage", 0)
        if (uFrame != null) {
            // The result unit is added only for auto-clean input frames.
            if (uFrame.isAutoClean) {
                val frameUnit = applyFrameUnit(uFrame.frameSize)
                frameUnit.flag = 1
                frameUnit.tag = "result"
                outputSlot.addFrameUnit(frameUnit)
            }
        }
        super.preProcess(inputSlot, outputSlot, framePackage)
    }

    companion object;
}
