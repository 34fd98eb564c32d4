/*
 * Binds the "image_intelligent_repeat_matting" ability at API level 143 to plain frame input and
 * output slots with the common six-entry memory pool. Before each run, preProcess reserves one
 * "result" output frame unit sized like the first input unit and flagged 1. It then calls the base
 * preProcess last, so the reserved unit is in place when that step runs.
 */
package com.oplus.aiunit.eraser.detector

import android.content.Context
import com.oplus.aiunit.core.FramePackage
import com.oplus.aiunit.core.base.FrameDetector
import com.oplus.aiunit.core.base.FrameInputSlot
import com.oplus.aiunit.core.base.FrameOutputSlot

/**
 * 智能连抠能力
 */
class IntelligentRepeatMattingDetector(context: Context) : FrameDetector<FrameInputSlot, FrameOutputSlot>(context, "image_intelligent_repeat_matting") {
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
        // 智能连抠算法-调用能力默认申请内存大小
        return intArrayOf(1024, 1024, 3072, 3072, 8192, 8192)
    }

    override fun preProcess(iSlot: FrameInputSlot, oSlot: FrameOutputSlot, framePackage: FramePackage) {
        val inputFrameUnit = iSlot.getFrameUnit(0)
        // Nothing is reserved when the first input unit is missing or not auto-clean.
        if (inputFrameUnit != null && inputFrameUnit.isAutoClean) {
            val outputFrameUnit = applyFrameUnit(inputFrameUnit.frameSize)
            outputFrameUnit.setFlag(1)
            outputFrameUnit.setTag("result")
            oSlot.addFrameUnit(outputFrameUnit)
        }
        super.preProcess(iSlot, oSlot, framePackage)
    }
}
