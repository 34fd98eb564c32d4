/*
 * Runs the "face_parse" detector on plain frame slots, and before the base pre-processing it adds
 * an output frame of the input frame's size when that input frame is auto-cleaned.
 */
package com.oplus.aiunit.vision.detector.face

import android.content.Context
import com.oplus.aiunit.core.FramePackage
import com.oplus.aiunit.core.base.FrameDetector
import com.oplus.aiunit.core.base.FrameInputSlot
import com.oplus.aiunit.core.base.FrameOutputSlot
import com.oplus.aiunit.vision.AiUnitUtils

class FaceParseDetector(context: Context) :
    FrameDetector<FrameInputSlot, FrameOutputSlot>(context, "face_parse") {

    companion object;

    override fun preProcess(
        inputSlot: FrameInputSlot, outputSlot: FrameOutputSlot, framePackage: FramePackage
    ) {
        // Looks up frame unit 0 across the input slot, output slot and package; the result may be
        // null.
        val frameUnit = AiUnitUtils.getFrameUnitFromSlot(
            inputSlot, "iSlot", outputSlot, "oSlot", framePackage, "framePackage", 0
        )
        // A null unit, or one that is not auto-cleaned, skips the extra output frame.
        if (frameUnit != null && frameUnit.isAutoClean()) {
            // The new frame copies the input frame's size.
            val newFrameUnit = applyFrameUnit(frameUnit.getFrameSize())
            newFrameUnit.setFlag(1)
            outputSlot.addFrameUnit(newFrameUnit)
        }
        // Base pre-processing runs only after the extra frame is attached, so it sees that frame
        // in the output slot.
        super.preProcess(inputSlot, outputSlot, framePackage)
    }
}
