package com.oplus.aiunit.vision

import com.oplus.appability.impl.AppAbilityBrokerImpl

/**
 * Lazy log message announcing that an ability unload has started.
 *
 * @param abilityRecord the [AppAbilityBrokerImpl.AbilityRecord] being unloaded; its `toString`
 *                      is appended to the message.
 */
internal class AbilityUnloadLogMessage(
    private val abilityRecord: AppAbilityBrokerImpl.AbilityRecord,
) : () -> String {
    /**
     * The return type is a non-null String, narrower than the nullable message lambdas elsewhere.
     */
    override fun invoke(): String = "[doUnloadAbilityIfNeeded] unload stated, abilityRecord: $abilityRecord"
}
