/*
 * Binds the "image_quality_enhancement" ability to a bitmap input slot and an
 * ImageQualityEnhancementOutputSlot with the common six-entry memory pool. Before each run, it
 * reserves one "result" output unit of fixed size and adds it ahead of the base preProcess.
 */
package com.oplus.aiunit.eraser.detector

import android.content.Context
import com.oplus.aiunit.core.FramePackage
import com.oplus.aiunit.core.base.BitmapInputSlot
import com.oplus.aiunit.core.base.FrameDetector
import com.oplus.aiunit.core.base.FrameInputSlot
import com.oplus.aiunit.core.base.FrameOutputSlot
import com.oplus.aiunit.eraser.slot.ImageQualityEnhancementOutputSlot

// 图像质量增强能力
class ImageQualityEnhancementDetector(context: Context) :
    FrameDetector<BitmapInputSlot, ImageQualityEnhancementOutputSlot>(
        context, "image_quality_enhancement"
    ) {
    companion object;

    override fun createInputSlot(): BitmapInputSlot {
        return BitmapInputSlot(this)
    }

    override fun createOutputSlot(): ImageQualityEnhancementOutputSlot {
        return ImageQualityEnhancementOutputSlot(this)
    }

    override fun getConfigMemoryPool(): IntArray {
        return intArrayOf(1024, 1024, 3072, 3072, 8192, 8192)
    }

    override fun preProcess(iSlot: FrameInputSlot, oSlot: FrameOutputSlot, framePackage: FramePackage) {
        val inputFrameUnit = iSlot.getFrameUnit(0)
        if (inputFrameUnit != null && inputFrameUnit.isAutoClean) {
            // Fixed at 64 * 1024 * 1024 = 67,108,864 whatever the input's size; only the input
            // unit's presence and auto-clean flag matter here, not its frameSize.
            val outputFrameUnit = applyFrameUnit(64 * 1024 * 1024)
            outputFrameUnit.setFlag(1)
            outputFrameUnit.setTag("result")
            oSlot.addFrameUnit(outputFrameUnit)
        }
        super.preProcess(iSlot, oSlot, framePackage)
    }
}
