/*
 * Binds the "image_interactive_seg" ability at API level 143 to plain frame input and output
 * slots. Its memory pool lists eight entries, two more 8192 entries than the six-entry pools used
 * elsewhere. Its preProcess reserves a "result" output unit as large as the first input unit
 * before the base preProcess runs.
 */
package com.oplus.aiunit.eraser.detector

import android.content.Context
import com.oplus.aiunit.core.FramePackage
import com.oplus.aiunit.core.base.FrameDetector
import com.oplus.aiunit.core.base.FrameInputSlot
import com.oplus.aiunit.core.base.FrameOutputSlot

/**
 * ai抠图能力，交互分割
 */
class ImageInteractiveSegDetector(context: Context) : FrameDetector<FrameInputSlot, FrameOutputSlot>(context, "image_interactive_seg") {
    companion object;

    override fun getApiLevel(): Int {
        return 143
    }

    override fun createInputSlot(): FrameInputSlot {
        return FrameInputSlot(this)
    }

    override fun createOutputSlot(): FrameOutputSlot {
        return FrameOutputSlot(this)
    }

    override fun getConfigMemoryPool(): IntArray {
        // ai抠图算法-调用能力默认申请内存大小
        return intArrayOf(1024, 1024, 3072, 3072, 8192, 8192, 8192, 8192)
    }

    override fun preProcess(iSlot: FrameInputSlot, oSlot: FrameOutputSlot, framePackage: FramePackage) {
        val inputFrameUnit = iSlot.getFrameUnit(0)
        // Skipped when the first input unit is missing or not auto-clean.
        if (inputFrameUnit != null && inputFrameUnit.isAutoClean) {
            val outputFrameUnit = applyFrameUnit(inputFrameUnit.frameSize)
            outputFrameUnit.setFlag(1)
            outputFrameUnit.setTag("result")
            oSlot.addFrameUnit(outputFrameUnit)
        }
        super.preProcess(iSlot, oSlot, framePackage)
    }
}
