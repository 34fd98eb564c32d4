/*
 * Lazily builds a debug log line giving the bitmap dump duration followed by ms.
 */
package com.oplus.aiunit.vision

class DumpTimeLog(
    private val dumpTime: Long,
) : () -> String? {
    override fun invoke(): String? =
        TextFormatter.appendLongString(
            LogMessageBuilder.newLogBuilder("[debugDumpBitmap] dumpTime = "),
            dumpTime,
            "ms"
        )
}
