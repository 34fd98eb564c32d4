/*
 * Builds, on demand as a () -> String, the log line for a finished ability unload, using the
 * ability record's string form.
 */
package com.oplus.aiunit.vision

import com.oplus.appability.impl.AppAbilityBrokerImpl

internal class UnloadAbilityMessage(
    private val abilityRecord: AppAbilityBrokerImpl.AbilityRecord,
) : () -> String {

    override fun invoke() = "[doUnloadAbilityIfNeeded] unload end, abilityRecord: $abilityRecord"
}
