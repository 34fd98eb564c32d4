/*
 * Builds the adjustDataRange error text; with start 3 and end 7 the range prints as 3..7.
 */
package com.oplus.aiunit.vision

class TimeRangeErrorLog(val start: Int, val end: Int) : () -> String? {
    override fun invoke(): String? =
        ("adjustDataRange. error! TimeNode is null. "
                + "range=${start..end}."
                )
}
