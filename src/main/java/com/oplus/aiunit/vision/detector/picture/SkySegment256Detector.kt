/*
 * Runs the "sky_segment_256" model on plain frame slots, adding a result buffer the size of the
 * input frame to the output slot before the base preProcess.
 */
package com.oplus.aiunit.vision.detector.picture

import android.content.Context

import com.oplus.aiunit.core.FramePackage
import com.oplus.aiunit.core.base.FrameDetector
import com.oplus.aiunit.core.base.FrameInputSlot
import com.oplus.aiunit.core.base.FrameOutputSlot
import com.oplus.aiunit.vision.AiUnitUtils

class SkySegment256Detector(context: Context) :
    FrameDetector<FrameInputSlot, FrameOutputSlot>(context, "sky_segment_256") {
    companion object {
    }

    override fun preProcess(
        iSlot: FrameInputSlot, oSlot: FrameOutputSlot,
        framePackage: FramePackage
    ) {
        val frameUnit = AiUnitUtils.getFrameUnitFromSlot(iSlot, "iSlot", oSlot, "oSlot", framePackage,
            "framePackage", 0)
        // A null or non-auto-clean unit 0 skips the allocation. Otherwise the buffer matches the
        // unit's frame size, is flagged 1 and is added to oSlot ahead of super.preProcess.
        if (frameUnit != null && frameUnit.isAutoClean()) {
            val bufferUnit = applyFrameUnit(frameUnit.getFrameSize())
            bufferUnit.setFlag(1)
            oSlot.addFrameUnit(bufferUnit)
        }
        super.preProcess(iSlot, oSlot, framePackage)
    }

}
