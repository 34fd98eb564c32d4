package com.oplus.gallery.framework.abilities.groupphoto

import com.oplus.aiunit.vision.CommonUtils

/**
 * Same text as CostTimeLog; start is the timestamp measured from.
 */
class CostTimeSummaryLog(private val start: Long) : () -> String {
    override fun invoke() =
        CommonUtils.appendCostTime(this.start, StringBuilder("<startExpOptimized> cost time="))
}
