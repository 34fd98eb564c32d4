/*
 * Runs the "human_segment" model through FrameDetector with plain frame input and output slots.
 * Before each run it may add one output frame unit the size of the input frame, then calls the
 * base preProcess, which sees that unit on the output slot.
 */
package com.oplus.aiunit.vision.detector.picture

import android.content.Context
import com.oplus.aiunit.core.FramePackage
import com.oplus.aiunit.core.base.FrameDetector
import com.oplus.aiunit.core.base.FrameInputSlot
import com.oplus.aiunit.core.base.FrameOutputSlot
import com.oplus.aiunit.vision.AiUnitUtils

class HumanSegmentDetector (context: Context) :
    FrameDetector<FrameInputSlot, FrameOutputSlot>(context, "human_segment") {

    override fun preProcess(
        inputSlot: FrameInputSlot,
        outputSlot: FrameOutputSlot,
        framePackage: FramePackage
    ) {
        val uFrame = AiUnitUtils.getFrameUnitFromSlot(inputSlot, "iSlot", outputSlot, "oSlot",
            framePackage, "framePackage", 0)
        if (uFrame != null) {
            // Only auto-clean input frames get a matching output unit; other frames leave the
            // output slot unchanged.
            if (uFrame.isAutoClean) {
                val frameUnit = applyFrameUnit(uFrame.frameSize)
                frameUnit.flag = 1
                outputSlot.addFrameUnit(frameUnit)
            }
        }
        super.preProcess(inputSlot, outputSlot, framePackage)
    }

    companion object;
    }
