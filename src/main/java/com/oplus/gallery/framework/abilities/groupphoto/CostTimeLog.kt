package com.oplus.gallery.framework.abilities.groupphoto

import com.oplus.aiunit.vision.CommonUtils

/**
 * Appends the time elapsed since start; builds a fresh StringBuilder per call.
 */
class CostTimeLog(private val start: Long) : () -> String {
    override fun invoke() =
        CommonUtils.appendCostTime(this.start, StringBuilder("<startExpOptimized> cost time="))
}
