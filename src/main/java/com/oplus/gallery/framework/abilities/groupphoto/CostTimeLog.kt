/*
 * On each invoke, builds a log message reporting time elapsed since start, formatted by
 * CostTimeLogHelper.
 */
package com.oplus.gallery.framework.abilities.groupphoto

import com.oplus.aiunit.vision.CostTimeLogHelper

class CostTimeLog(private val start: Long) : () -> String {
    override fun invoke() =
        CostTimeLogHelper.appendCostTime(this.start, StringBuilder("<startExpOptimized> cost time="))
}
