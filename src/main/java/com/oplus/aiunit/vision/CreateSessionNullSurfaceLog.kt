/*
 * Supplies a fixed log message for a session created without a surface.
 */
package com.oplus.aiunit.vision

object CreateSessionNullSurfaceLog : Function0<String> {
    override fun invoke(): String {
        return "[createSession] attachedSurfaceControl is null."
    }
}
