/*
 * Lazily builds the unload log line naming the domainAlias of the ability record being closed.
 */
package com.oplus.aiunit.vision

import com.oplus.appability.impl.AppAbilityBrokerImpl

internal class AbilityUnloadLog(
    val abilityRecord: AppAbilityBrokerImpl.AbilityRecord,
) : () -> String {
    override fun invoke(): String {
        return "[scheduleUnloadAbility] closing: ability=" + abilityRecord.domainAlias
    }
}
