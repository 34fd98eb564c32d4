/*
 * Declares the frame detector named "aigc_segmentation", which takes a BitmapInputSlot and fills a
 * SegmentationOutputSlot. Before the base pre-processing runs, it may add an output frame unit
 * tagged "result", the tag that SegmentationOutputSlot.getResult reads its bitmap from.
 */
package com.oplus.aiunit.eraser.detector

import android.content.Context
import com.oplus.aiunit.core.FramePackage
import com.oplus.aiunit.core.base.BitmapInputSlot
import com.oplus.aiunit.core.base.FrameDetector
import com.oplus.aiunit.core.base.FrameInputSlot
import com.oplus.aiunit.core.base.FrameOutputSlot
import com.oplus.aiunit.eraser.slot.SegmentationOutputSlot
import com.oplus.aiunit.vision.AiUnitUtils

internal class SegmentationDetector(context: Context) : FrameDetector<BitmapInputSlot, SegmentationOutputSlot> (
    context, "aigc_segmentation") {
    override fun createInputSlot(): BitmapInputSlot {
        return BitmapInputSlot(this)
    }

    override fun createOutputSlot(): SegmentationOutputSlot {
        return SegmentationOutputSlot(this)
    }

    override fun getConfigMemoryPool(): IntArray =
            intArrayOf(1024, 1024, 3072, 3072, 8192, 8192)

    override fun getApiLevel(): Int = 143

    override fun preProcess(inputSlot: FrameInputSlot, outputSlot: FrameOutputSlot,  framePackage: FramePackage) {
        // Looks up the frame unit at index 0 through AiUnitUtils, handing over the slots and
        // package with their names; the lookup may give null.
        val frameUnit = AiUnitUtils.getFrameUnitFromSlot(
            inputSlot, "iSlot",
            outputSlot, "oSlot",
            framePackage, "framePackage",
            0
        )
        // An output unit of the same frame size is added only for an auto-clean source unit, and
        // it is added before super.preProcess runs.
        if (frameUnit != null && frameUnit.isAutoClean) {
            val unit = applyFrameUnit(frameUnit.frameSize)
            unit.setFlag(1)
            unit.setTag("result")
            outputSlot.addFrameUnit(unit)
        }
        super.preProcess(inputSlot, outputSlot, framePackage)
    }

    companion object;
}
