/*
 * Binds the "aigc_sdinpainting" ability at API level 143, choosing the memory pool and pre-run
 * buffers by a cached run type. getRunType reads the run type once and keeps it until release
 * resets it or setRunType replaces it. getConfigMemoryPool and preProcess both call it, so either
 * may trigger the first read.
 */
package com.oplus.aiunit.eraser.detector

import android.content.Context
import com.oplus.aiunit.core.FramePackage
import com.oplus.aiunit.core.base.BitmapInputSlot
import com.oplus.aiunit.core.base.FrameDetector
import com.oplus.aiunit.core.base.FrameInputSlot
import com.oplus.aiunit.core.base.FrameOutputSlot
import com.oplus.aiunit.core.utils.AILog

@Suppress("LeakingThis")
/**
 * AI填充能力调用实体类
 */
class InpaintDetector(context: Context) :
    FrameDetector<BitmapInputSlot, FrameOutputSlot>(context, "aigc_sdinpainting") {
    companion object;

    /**
     * -1 means not yet read; any other value is returned as is by getRunType.
     */
    @JvmField
    var cachedRunType = -1
    override fun getApiLevel(): Int {
        return 143
    }

    override fun createInputSlot(): BitmapInputSlot {
        return BitmapInputSlot(this)
    }

    override fun getConfigMemoryPool(): IntArray {
        // Run type 1 gets six entries; any other value, 0 included, gets a seventh 8192 entry.
        if (getRunType() == 1) {
            // AI填充算法-调用能力默认申请内存大小
            return intArrayOf(1024, 1024, 3072, 3072, 8192, 8192)
        }
        return intArrayOf(1024, 1024, 3072, 3072, 8192, 8192, 8192)
    }

    fun getRunType(): Int {
        // 首次调用时读取并缓存运行类型
        if (cachedRunType == -1) {
            // If the read itself returns -1, nothing is kept and the next call reads again.
            cachedRunType = getUnstableRunningType()
        }
        AILog.d("InpaintDetector", "runType = $cachedRunType")
        return cachedRunType
    }

    override fun preProcess(iSlot: FrameInputSlot, oSlot: FrameOutputSlot, fp: FramePackage?) {
        // Only run type 0 reserves output units, "inter_result" first and then "result", each as
        // large as the first input unit; other run types add none.
        if (getRunType() == 0) {
            val input = iSlot.getFrameUnit(0)
            if (input != null && input.isAutoClean) {
                var frameUnit = applyFrameUnit(input.frameSize)
                frameUnit.setFlag(1)
                frameUnit.setTag("inter_result")
                oSlot.addFrameUnit(frameUnit)

                frameUnit = applyFrameUnit(input.frameSize)
                frameUnit.setFlag(1)
                frameUnit.setTag("result")
                oSlot.addFrameUnit(frameUnit)
            }
        }
        super.preProcess(iSlot, oSlot, fp)
    }

    fun release() {
        cachedRunType = -1
    }

    fun setRunType(runType: Int) {
        cachedRunType = runType
    }
}
