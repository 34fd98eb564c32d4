/*
 * Supplies a log line with the elapsed time from time until invocation, plus the menu resource
 * count.
 */
package com.oplus.aiunit.vision

class InflateMenuCostLog(private val time: Long, private val menuResId: List<Int>): () -> String? {
    override fun invoke(): String? {
        return "[inflateMenu] cost ${System.currentTimeMillis() - time} " +
                "menuResId.size ${menuResId.size}"
    }
}
