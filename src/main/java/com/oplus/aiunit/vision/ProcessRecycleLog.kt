/*
 * Lazily formats a log line reporting a recycle count.
 */
package com.oplus.aiunit.vision

class ProcessRecycleLog(private val count: Int) : () -> String? {
    override fun invoke(): String? {
        return "processRecycle, count=$count"
    }
}
