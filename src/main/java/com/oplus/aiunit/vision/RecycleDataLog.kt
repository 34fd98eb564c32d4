/*
 * Builds a log line comparing the recycled count with the expected map size, and passes it to
 * CommonUtils.appendTime with startTime to add the cost.
 */
package com.oplus.aiunit.vision

import kotlin.jvm.internal.Ref

internal class RecycleDataLog(private val recycleCount: Ref.IntRef,
    private val filePathToOriginalPathMap: Map<String, String>,
    private val startTime: Long) : () -> String? {
    override fun invoke(): String? {
        // recycleCount is a shared mutable reference read at invocation, so it reflects increments
        // made after this object was created.
        val builder = StringBuilder("recycleDataInBD, recycleCount = ")
            .append(recycleCount.element)
            .append(", expect count = ")
            .append(filePathToOriginalPathMap.size)
            .append("  cost = ")
        return CommonUtils.appendTime(startTime, builder)
    }
}
