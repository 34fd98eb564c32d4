package com.oplus.aiunit.vision

/**
 * Formats the given dump duration, in milliseconds, into a log text.
 */
private class DebugDumpTimeLogMessage(
    private val dumpTime: Long
) : () -> String? {
    override fun invoke(): String? {
        return "[debugDumpBitmap] dumpTime = ${dumpTime}ms"
    }
}
