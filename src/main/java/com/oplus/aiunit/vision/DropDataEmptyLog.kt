/*
 * Supplies a fixed log message noting that empty drop data skips filtering.
 */
package com.oplus.aiunit.vision

internal object DropDataEmptyLog : () -> String {
    override fun invoke(): String = "dealDropData: drop data is empty,no filter out"
}
