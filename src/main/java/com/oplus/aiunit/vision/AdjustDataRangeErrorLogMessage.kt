/*
 * Builds a log message, only when invoked, reporting that a result list is shorter than the
 * requested start offset.
 */
package com.oplus.aiunit.vision

class AdjustDataRangeErrorLogMessage(
    private val result: List<*>,
    private val startOffset: Int,
    private val count: Int
) : () -> String? {
    override fun invoke(): String? {
        return "adjustDataRange. error! resultSize(" +
            "${result.size}) can't less than startOffset($startOffset), count=$count."
    }
}
