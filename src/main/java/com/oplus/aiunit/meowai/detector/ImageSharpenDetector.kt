/*
 * Registers the "vision_image_sharpen" detector, which pairs a bitmap input slot with a base frame
 * output slot and sets a four-entry memory pool at construction. Its preProcess adds an output
 * unit as large as the first input frame before the base step runs.
 */
package com.oplus.aiunit.meowai.detector

import android.content.Context
import android.util.Log
import com.oplus.aiunit.core.FramePackage
import com.oplus.aiunit.core.FrameUnit
import com.oplus.aiunit.core.base.BitmapInputSlot
import com.oplus.aiunit.core.base.FrameDetector
import com.oplus.aiunit.core.base.FrameInputSlot
import com.oplus.aiunit.core.base.FrameOutputSlot

/**
 * define single bitmap input frame detector
 */
class ImageSharpenDetector(
    val context: Context
) : FrameDetector<BitmapInputSlot, FrameOutputSlot>(
    context,
    "vision_image_sharpen",
) {
    init {
        this.setConfigMemoryPool(intArrayOf(4 * 1024, 4 * 1024, 4 * 1024, 4 * 1024))
    }

    companion object;

    override fun createInputSlot(): BitmapInputSlot {
        return BitmapInputSlot(this)
    }

    override fun createOutputSlot(): FrameOutputSlot {
        return FrameOutputSlot(this)
    }

    override fun preProcess(iSlot: FrameInputSlot?, oSlot: FrameOutputSlot?, framePackage: FramePackage?) {
        // Any null argument logs an error and returns early, so the base preProcess is skipped as
        // well.
        if (iSlot == null || oSlot == null || framePackage == null) {
            Log.e("ImageSharpen", "slot or frame package is null")
            return
        }
        // define single bitmap output buffer, sized like the input frame
        val frameUnit: FrameUnit? = iSlot.getFrameUnit(0)
        // Only an existing, auto-clean first input unit gets a matching output. For example, a
        // frameSize of 4000000 reserves an output unit of 4000000. Unlike the other detectors,
        // this unit gets no "result" tag.
        if (frameUnit != null && frameUnit.isAutoClean) {
            val bitmapInputUnit = applyFrameUnit(frameUnit.frameSize)
            bitmapInputUnit.flag = 1
            oSlot.addFrameUnit(bitmapInputUnit)
        }

        // This runs after the output unit is added, so the base step finds it in oSlot.
        super.preProcess(iSlot, oSlot, framePackage)
    }
}
