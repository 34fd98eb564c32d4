/*
 * Builds a log message of how long the interruption recycle data update took; the end time is read
 * when invoke runs, not when the lambda is created.
 */
package com.oplus.aiunit.vision


class InterruptionCostLogLambda(
    private val time: Long
) : Function0<String> {
    override fun invoke(): String {
        val pref = "updateInterruptionRecycleData cost time = "
        val builder = LogMessageBuilder.newLogBuilder(pref)
        val endTime = System.currentTimeMillis()
        val time2 = this.time
        return AiUnitUtils.appendElapsedDiff(endTime, time2, builder)
    }
}
