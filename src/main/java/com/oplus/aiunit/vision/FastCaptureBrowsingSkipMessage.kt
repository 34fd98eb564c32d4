/*
 * Supplies a fixed log message for skipping the fast-capture browsing notification when quick
 * public is unsupported.
 */
package com.oplus.aiunit.vision

object FastCaptureBrowsingSkipMessage : () -> String? {
    override fun invoke(): String? {
        return "<notifyFastCaptureBrowsingIfNeeded> return by quick public not support"
    }
}
