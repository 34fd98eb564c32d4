/*
 * Runs the "image_matting" model with matting-specific input and output slots. Before each run,
 * preProcess may add an output frame unit tagged "matting_list" that is a third larger than the
 * input frame. It then calls the base preProcess.
 */
package com.oplus.aiunit.vision.detector.picture

import android.content.Context
import com.oplus.aiunit.core.FramePackage
import com.oplus.aiunit.core.base.FrameDetector
import com.oplus.aiunit.core.base.FrameInputSlot
import com.oplus.aiunit.core.base.FrameOutputSlot
import com.oplus.aiunit.vision.AiUnitUtils
import com.oplus.aiunit.vision.slot.picture.MattingInputSlot
import com.oplus.aiunit.vision.slot.picture.MattingOutputSlot

class MattingDetector (context: Context) :
    FrameDetector<MattingInputSlot, MattingOutputSlot>(context, "image_matting") {

    override fun getConfigMemoryPool(): IntArray {
        return intArrayOf(4 * 1024, 4 * 1024, 4 * 1024, 4 * 1024)
    }

    override fun createInputSlot(): MattingInputSlot {
        return MattingInputSlot(this)
    }

    override fun createOutputSlot(): MattingOutputSlot {
        return MattingOutputSlot(this)
    }

    override fun preProcess(
        inputSlot: FrameInputSlot,
        outputSlot: FrameOutputSlot,
        framePackage: FramePackage
    ) {
        val uFrame = AiUnitUtils.getFrameUnitFromSlot(inputSlot, "iSlot", outputSlot, "oSlot",
            framePackage, "framePackage", 0)
        if (uFrame != null) {
            if (uFrame.isAutoClean) {
                // Multiplying before dividing keeps precision with whole-number sizes: a frame
                // size of 300 gives 400, and a size of 10 gives 40 / 3 = 13, rounding down.
                val frameUnit = applyFrameUnit((uFrame.frameSize * 4) / 3)
                frameUnit.flag = 1
                frameUnit.tag = "matting_list"
                outputSlot.addFrameUnit(frameUnit)
            }
        }
        // This runs after the unit is added, so the base step sees it on the output slot.
        super.preProcess(inputSlot, outputSlot, framePackage)
    }

    companion object;
    }
