/*
 * Binds the "image_defect_recognition" ability to a bitmap input slot and a DefectOutputSlot with
 * the common six-entry memory pool; it overrides no preProcess, so it reserves no output frame
 * unit of its own before a run.
 */
package com.oplus.aiunit.eraser.detector

import android.content.Context
import com.oplus.aiunit.core.base.BitmapInputSlot
import com.oplus.aiunit.core.base.FrameDetector
import com.oplus.aiunit.eraser.slot.DefectOutputSlot

/**
 * 图像缺陷识别能力调用实体类
 */
class DefectDetector(context: Context) :
    FrameDetector<BitmapInputSlot, DefectOutputSlot>(context, "image_defect_recognition") {
    companion object;

    override fun createInputSlot(): BitmapInputSlot {
        return BitmapInputSlot(this)
    }

    override fun createOutputSlot(): DefectOutputSlot {
        return DefectOutputSlot(this)
    }

    override fun getConfigMemoryPool(): IntArray {
        // AI缺陷识别算法-调用能力默认申请内存大小
        return intArrayOf(1024, 1024, 3072, 3072, 8192, 8192)
    }
}
