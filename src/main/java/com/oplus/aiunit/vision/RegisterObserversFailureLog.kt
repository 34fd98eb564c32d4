/*
 * Lazily supplies the log message for failing to register observers because the task manager
 * ability is null.
 */
package com.oplus.aiunit.vision

object RegisterObserversFailureLog : Function0<String?> {
    override fun invoke(): String? {
        return "[registerObservers] failed to register taskManagerAbility , cause taskManagerAbility is null"
    }
}
