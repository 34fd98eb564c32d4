/*
 * Supplies a constant log message that records a retry of session token loading.
 */
package com.oplus.aiunit.vision

class LoadSessionTokenRetryLog : () -> String {
    override fun invoke(): String = "[loadOnlinePlayerConfigIfNeed] loadSessionToken try again"

    companion object {
        @JvmField
        val INSTANCE = LoadSessionTokenRetryLog()
    }
}
