/*
 * Binds the "image_deblur" ability, the same ability name BlurDetector uses, to a bitmap input
 * slot and a DeblurOutputSlot. Its preProcess reserves a "result" output frame unit sized like the
 * first input unit whenever that unit exists and is auto-clean, then calls the base preProcess.
 */
package com.oplus.aiunit.eraser.detector

import android.content.Context
import com.oplus.aiunit.core.FramePackage
import com.oplus.aiunit.core.base.BitmapInputSlot
import com.oplus.aiunit.core.base.FrameDetector
import com.oplus.aiunit.core.base.FrameInputSlot
import com.oplus.aiunit.core.base.FrameOutputSlot
import com.oplus.aiunit.eraser.slot.DeblurOutputSlot

class DeblurDetector(context: Context) :
    FrameDetector<BitmapInputSlot, DeblurOutputSlot>(context, "image_deblur") {
    companion object;

    override fun getConfigMemoryPool(): IntArray {
        // AI去模糊算法-调用能力默认申请内存大小
        return intArrayOf(1024, 1024, 3072, 3072, 8192, 8192)
    }

    override fun createOutputSlot(): DeblurOutputSlot {
        return DeblurOutputSlot(this)
    }

    override fun createInputSlot(): BitmapInputSlot {
        return BitmapInputSlot(this)
    }

    override fun preProcess(iSlot: FrameInputSlot, oSlot: FrameOutputSlot, framePackage: FramePackage) {
        val inputFrameUnit = iSlot.getFrameUnit(0)
        // The reserved unit takes the input's frameSize unchanged, so the output and input buffers
        // are the same size.
        if (inputFrameUnit != null && inputFrameUnit.isAutoClean) {
            val outputFrameUnit = applyFrameUnit(inputFrameUnit.frameSize)
            outputFrameUnit.setFlag(1)
            outputFrameUnit.setTag("result")
            oSlot.addFrameUnit(outputFrameUnit)
        }
        super.preProcess(iSlot, oSlot, framePackage)
    }
}
