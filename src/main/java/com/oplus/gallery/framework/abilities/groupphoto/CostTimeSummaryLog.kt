/*
 * Lambda-style log message that reports, through CostTimeLogHelper, the time elapsed since the
 * given start value.
 */
package com.oplus.gallery.framework.abilities.groupphoto

import com.oplus.aiunit.vision.CostTimeLogHelper

class CostTimeSummaryLog(private val start: Long) : () -> String {
    override fun invoke() =
        CostTimeLogHelper.appendCostTime(this.start, StringBuilder("<startExpOptimized> cost time="))
}
