/*
 * Supplies a fixed log message for a null surface control during session creation.
 */
package com.oplus.aiunit.vision

object CreateSessionSurfaceNullLog : () -> String? {
    override fun invoke(): String? {
        return "[createSession] surface control is null."
    }
}
