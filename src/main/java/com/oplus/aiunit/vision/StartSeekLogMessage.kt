/*
 * Log message provider that returns the same startSeek text on every call.
 */
package com.oplus.aiunit.vision

internal object StartSeekLogMessage : () -> String? {
    override fun invoke(): String? {
        return "[startSeek]"
    }
}
