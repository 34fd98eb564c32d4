/*
 * Supplies a fixed log message for failing to unregister observers.
 */
package com.oplus.aiunit.vision

object UnregisterObserversLog : Function0<String> {
    override fun invoke(): String {
        return "[unregisterObservers] failed to unregister taskManagerAbility , cause taskManagerAbility is null"
    }
}
