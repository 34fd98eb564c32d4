/*
 * Message supplier returning fixed text saying playback is waiting for a user operation.
 */
package com.oplus.aiunit.vision

object PlayWaitLogger : () -> String? {
    override fun invoke(): String? {
        return "[playIfPrepared] waiting user operation"
    }
}
