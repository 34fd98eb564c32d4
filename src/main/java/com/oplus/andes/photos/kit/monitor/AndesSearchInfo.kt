/*
 * Holds the state of one recognition step: the step, its status, an inner status, elapsed time and
 * free text. setAndesCode replaces the three codes together, and toString formats the time through
 * LogUtil.
 */
package com.oplus.andes.photos.kit.monitor

import com.oplus.andes.photos.kit.utils.LogUtil

/**
 * 记录识别过程中状态
 */
class AndesSearchInfo(
        var searchStep: SearchStep = NoneStep.INSTANCE,
        var stepStatus: StepStatus = StepStatusNone.INSTANCE,
        var statusInner: StatusInner = StatusInnerNone.INSTANCE,
        var costTime: Long = -1L, // 代表这步耗时，-1 代表没测
        var info: String = ""
) {
    /**
     * Leaves costTime and info untouched, so callers update those separately.
     */
    fun setAndesCode(searchStep: SearchStep, stepStatus: StepStatus, statusInner: StatusInner) {
        this.searchStep = searchStep
        this.stepStatus = stepStatus
        this.statusInner = statusInner
    }

    override fun toString(): String {
        return "AndesSearchInfo(searchStep=$searchStep, stepStatus=$stepStatus, statusInner=$statusInner," +
                " ${LogUtil.getCostTimeInfo(costTime)}, info='$info')"
    }
}
