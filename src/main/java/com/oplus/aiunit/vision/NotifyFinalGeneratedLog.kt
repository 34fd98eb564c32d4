/*
 * Returns the same fixed message on every call, for logging an early-return path.
 */
package com.oplus.aiunit.vision

object NotifyFinalGeneratedLog : () -> String? {
    override fun invoke(): String? {
        return "<notifyFinalGenerated> selfChange return!"
    }
}
