/*
 * On each call, starts a builder with a copy-cost prefix and returns ConsumedTimeLog.appendTime's
 * result for the stored start time.
 */
package com.oplus.aiunit.vision

class CopyCostLogger(private val startCurrentTime: Long) : Function0<String?> {
    override fun invoke(): String? {
        return LogMessageBuilder.newLogBuilder("<copySelectFiles> current file cost time=").let { builder ->
            ConsumedTimeLog.appendTime(this@CopyCostLogger.startCurrentTime, builder)
        }
    }
}
