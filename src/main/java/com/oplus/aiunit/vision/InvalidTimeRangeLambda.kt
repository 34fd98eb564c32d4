/*
 * Builds the invalid-range log text only when invoked; a LongRange prints as start..end, for
 * example timeRange(5..3).
 */
package com.oplus.aiunit.vision

import kotlin.ranges.LongRange

class InvalidTimeRangeLambda(private val timeRange: LongRange) : () -> String {
    override fun invoke(): String = StringBuilderUtils.newLogBuilder("splitSubTimeRangeList. timeRange(").append(timeRange).append(") is invalid.").toString()
}
