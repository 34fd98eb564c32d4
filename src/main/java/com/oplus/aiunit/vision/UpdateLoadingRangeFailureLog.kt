/*
 * Supplies a fixed message that logs an empty window range.
 */
package com.oplus.aiunit.vision

object UpdateLoadingRangeFailureLog : Function0<String> {
    override fun invoke(): String {
        return "[updateLoadingRange] failed , cause window range is empty"
    }
}
