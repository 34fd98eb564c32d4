/*
 * Lazy log message for a cache-table clear; it reads the IntRef count when invoked, not when
 * constructed.
 */
package com.oplus.aiunit.vision

import kotlin.jvm.internal.Ref

class ClearCacheTableLog(private val delCount: Ref.IntRef) : () -> String? {
    override fun invoke(): String? =
        LogMessageBuilder.newLogBuilder("clearCacheTable: del=")
            .append(delCount.element)
            .toString()
}
