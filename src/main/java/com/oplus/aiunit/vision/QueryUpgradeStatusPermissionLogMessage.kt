/*
 * Supplies fixed log text, built only when invoked, for an upgrade status query refused under the
 * user policy check.
 */
package com.oplus.aiunit.vision

object QueryUpgradeStatusPermissionLogMessage : Function0<String> {
    override fun invoke(): String {
        return "queryUpgradeStatus, need CTA permission"
    }
}
