/*
 * Runs the "picture_super_resolution" model on plain frame slots. preProcess prepares an enlarged,
 * tagged result buffer in the output slot and then delegates to the base class.
 */
package com.oplus.aiunit.vision.detector.picture

import android.content.Context

import com.oplus.aiunit.core.FramePackage
import com.oplus.aiunit.core.base.FrameDetector
import com.oplus.aiunit.core.base.FrameInputSlot
import com.oplus.aiunit.core.base.FrameOutputSlot
import com.oplus.aiunit.vision.AiUnitUtils

class PictureSuperResolutionDetector(context: Context) :
    FrameDetector<FrameInputSlot, FrameOutputSlot>(context, "picture_super_resolution") {
    companion object {
    }

    override fun preProcess(
        iSlot: FrameInputSlot, oSlot: FrameOutputSlot,
        framePackage: FramePackage
    ) {
        val frameUnit = AiUnitUtils.getFrameUnitFromSlot(iSlot, "iSlot", oSlot, "oSlot", framePackage,
            "framePackage", 0)
        // Skipped when unit 0 is null or not auto-clean, in which case nothing is added to oSlot.
        if (frameUnit != null && frameUnit.isAutoClean()) {
            // The buffer is four times the input frame size, so an input of size 1000 gets a
            // buffer of size 4000. It is flagged 1 and tagged "sr_result".
            val bufferUnit = applyFrameUnit(frameUnit.getFrameSize() * 4)
            bufferUnit.setFlag(1)
            bufferUnit.tag = "sr_result"
            oSlot.addFrameUnit(bufferUnit)
        }
        super.preProcess(iSlot, oSlot, framePackage)
    }

}
