/*
 * Supplies a constant log message for a trigger that already has a query.
 */
package com.oplus.aiunit.vision

internal object TriggerQueryLog : () -> String? {
    override fun invoke(): String? = "triggerQuery has query"
}
