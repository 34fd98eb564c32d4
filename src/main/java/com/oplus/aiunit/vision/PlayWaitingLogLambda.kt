/*
 * Holds the fixed debug message logged while playback waits for user operation.
 */
package com.oplus.aiunit.vision

private object PlayWaitingLogLambda : () -> String? {
    override fun invoke(): String? {
        return "[playIfPrepared] waiting user operation"
    }
}
