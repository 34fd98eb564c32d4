/*
 * Wraps a single unload call as a no-argument function: invoking it calls onUnload on the held
 * ability, passing the held broker and ability record.
 */
package com.oplus.aiunit.vision

import com.oplus.appability.IAppAbility
import com.oplus.appability.impl.AppAbilityBrokerImpl

internal class AbilityUnloadAction(
    private val abilityInstance: IAppAbility,
    private val broker: AppAbilityBrokerImpl,
    private val abilityRecord: AppAbilityBrokerImpl.AbilityRecord
) : () -> Unit {
    override fun invoke() {
        abilityInstance.onUnload(broker, abilityRecord)
    }
}
