/*
 * Builds the timing line at invoke time, so the cost is measured from startTime to the moment the
 * message is built.
 */
package com.oplus.aiunit.vision

class NeedUpgradeRecycleCostLog(
    private val startTime: Long
) : () -> String? {
    override fun invoke(): String {
        val builder = LogMessageBuilder.newLogBuilder("getNeedUpgradeRecycleData cost = ")
        return AiUnitUtils.appendElapsedDiff(System.currentTimeMillis(), this.startTime, builder)
    }
}
