/*
 * Runs the "sky_replace" model with its own SkyReplaceInputSlot and the base frame output slot.
 * preProcess adds a result buffer the size of the input frame before the base processing runs.
 */
package com.oplus.aiunit.vision.detector.picture

import android.content.Context

import com.oplus.aiunit.core.FramePackage
import com.oplus.aiunit.core.base.FrameDetector
import com.oplus.aiunit.core.base.FrameInputSlot
import com.oplus.aiunit.core.base.FrameOutputSlot
import com.oplus.aiunit.vision.AiUnitUtils
import com.oplus.aiunit.vision.slot.picture.SkyReplaceInputSlot

class SkyReplaceDetector(context: Context) :
    FrameDetector<SkyReplaceInputSlot, FrameOutputSlot>(context, "sky_replace") {
    companion object {
    }

    override fun preProcess(
        iSlot: FrameInputSlot, oSlot: FrameOutputSlot,
        framePackage: FramePackage
    ) {
        val frameUnit = AiUnitUtils.getFrameUnitFromSlot(iSlot, "iSlot", oSlot, "oSlot", framePackage,
            "framePackage", 0)
        // A buffer is only allocated when unit 0 exists and is auto-clean; it takes that unit's
        // frame size and flag 1. The buffer is added before super.preProcess, so the output slot
        // already holds it during base processing.
        if (frameUnit != null && frameUnit.isAutoClean()) {
            // 需要分配内存给结果
            val bufferUnit = applyFrameUnit(frameUnit.getFrameSize())
            bufferUnit.setFlag(1)
            oSlot.addFrameUnit(bufferUnit)
        }
        super.preProcess(iSlot, oSlot, framePackage)
    }

    /**
     * Supplies the SkyReplaceInputSlot the class is declared with; the output slot comes from the
     * base class, since createOutputSlot is not overridden here.
     */
    override fun createInputSlot(): SkyReplaceInputSlot {
        return SkyReplaceInputSlot(this)
    }
}
