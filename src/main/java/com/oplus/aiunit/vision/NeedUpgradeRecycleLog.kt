/*
 * Supplies a deferred log line pairing getNeedUpgradeRecycleData with the throwable's string form.
 */
package com.oplus.aiunit.vision

class NeedUpgradeRecycleLog(private val throwable: Throwable) : () -> String? {
    override fun invoke(): String? {
        return StringBuilder("getNeedUpgradeRecycleData ").append(throwable).toString()
    }
}
