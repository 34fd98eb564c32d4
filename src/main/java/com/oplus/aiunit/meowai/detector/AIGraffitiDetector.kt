/*
 * Registers the "cloud_image_ai_graffiti" detector, which pairs a bitmap input slot with a plain
 * frame output slot and reports a fixed six-entry memory pool. Before each run it may reserve a
 * "result" output unit of size 9 * 1024 * 1024 (9437184) and then hands off to the base
 * preProcess.
 */
package com.oplus.aiunit.meowai.detector

import android.content.Context
import com.oplus.aiunit.core.FramePackage
import com.oplus.aiunit.core.FrameUnit
import com.oplus.aiunit.core.base.BitmapInputSlot
import com.oplus.aiunit.core.base.FrameDetector
import com.oplus.aiunit.core.base.FrameInputSlot
import com.oplus.aiunit.core.base.FrameOutputSlot
import com.oplus.aiunit.vision.AiUnitUtils

class AIGraffitiDetector(
    context: Context,
) : FrameDetector<BitmapInputSlot, FrameOutputSlot>(
    context, "cloud_image_ai_graffiti"
) {
    companion object;

    override fun getConfigMemoryPool(): IntArray {
        return intArrayOf(
            1 * 1024,
            1 * 1024,
            3 * 1024,
            3 * 1024,
            8 * 1024,
            8 * 1024,
        )
    }

    override fun preProcess(
        iSlot: FrameInputSlot,
        oSlot: FrameOutputSlot,
        framePackage: FramePackage
    ) {
        val frameUnit = AiUnitUtils.getFrameUnitFromSlot(iSlot, "iSlot", oSlot, "oSlot", framePackage, "framePackage", 0)
        // The result unit is reserved only when a frame unit was found and it is marked
        // auto-clean. Otherwise the output slot is left as given and only the base step runs.
        if (frameUnit != null && frameUnit.isAutoClean) {
            // add a result output buffer
            val resultUnit: FrameUnit = applyFrameUnit(9 * 1024 * 1024)
            resultUnit.flag = 1
            resultUnit.tag = "result"
            oSlot.addFrameUnit(resultUnit)
        }

        // This runs after the result unit is added, so the base step finds it already in oSlot.
        super.preProcess(iSlot, oSlot, framePackage)
    }

    override fun createInputSlot(): BitmapInputSlot {
        return BitmapInputSlot(this)
    }
}
