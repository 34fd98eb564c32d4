/*
 * Supplies a fixed log message reporting that session creation failed.
 */
package com.oplus.aiunit.vision


object CreateSessionFailureMessage : Function0<String?> {
    override fun invoke(): String? = "[createSession] create session failed."
}
