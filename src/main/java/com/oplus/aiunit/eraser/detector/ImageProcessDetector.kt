/*
 * Binds the "image_process" ability at API level 143 to a plain frame input slot and an
 * ImageProcessOutputSlot with the common six-entry memory pool. It overrides no preProcess, so it
 * reserves no output unit of its own before a run.
 */
package com.oplus.aiunit.eraser.detector

import android.content.Context
import com.oplus.aiunit.core.base.FrameDetector
import com.oplus.aiunit.core.base.FrameInputSlot
import com.oplus.aiunit.eraser.slot.ImageProcessOutputSlot

/**
 * 通用图像处理能力调用实体类
 */
class ImageProcessDetector(context: Context) :
    FrameDetector<FrameInputSlot, ImageProcessOutputSlot>(context, "image_process") {
    companion object;

    override fun getApiLevel(): Int {
        return 143
    }

    override fun createOutputSlot(): ImageProcessOutputSlot {
        return ImageProcessOutputSlot(this)
    }

    override fun createInputSlot(): FrameInputSlot {
        return FrameInputSlot(this)
    }

    override fun getConfigMemoryPool(): IntArray {
        // 通用图像处理框架算法-调用能力默认申请内存大小
        return intArrayOf(1024, 1024, 3072, 3072, 8192, 8192)
    }
}
