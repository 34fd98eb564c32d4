/*
 * Runs one deferred step for an ability record on behalf of the broker. Mode 0 unloads the
 * ability, and any other mode loads it. The unload path releases the ability only when its
 * reference count is zero or below and its state moves from LOADED to UNLOADED atomically. The
 * instance is then detached from the record, and the actual release is handed to the broker's work
 * scheduler. The load path loads the ability and then asks the broker to schedule the matching
 * unload.
 */
package com.oplus.aiunit.vision

import com.oplus.appability.impl.AppAbilityBrokerImpl
import com.oplus.appability.log.AbilityLog

internal class AbilityRecordCleanupTask(
    private val abilityRecord: AppAbilityBrokerImpl.AbilityRecord,
    private val broker: AppAbilityBrokerImpl,
    private val mode: Int
) : Runnable {
    override fun run() = when (mode) {
        0 -> {
            AbilityLog.d(
                "AppAbilityBrokerImpl",
                null as Throwable?,
                AbilityUnloadLog(abilityRecord)
            )
            // Cleared before the checks, so the record stops pointing at this task even when the
            // unload is skipped for a live reference or a non-LOADED state.
            abilityRecord.unloadTask = null
            // Release only an unreferenced ability that is still loaded
            if (abilityRecord.abilityRefCount.get() <= 0 && abilityRecord.abilityState.compareAndSet(
                    AppAbilityBrokerImpl.AbilityRecord.AbilityState.LOADED,
                    AppAbilityBrokerImpl.AbilityRecord.AbilityState.UNLOADED
                )
            ) {
                val ability = abilityRecord.abilityInstance
                if (ability != null) {
                    AbilityLog.d(
                        "AppAbilityBrokerImpl",
                        null as Throwable?,
                        AbilityReleaseStartLog(abilityRecord)
                    )
                    // Detached before scheduling, so the record no longer exposes the instance
                    // while AbilityUnloadAction releases it on the scheduler.
                    abilityRecord.abilityInstance = null
                    broker.workScheduler.schedule(Runnable(AbilityUnloadAction(ability, broker, abilityRecord)))
                    // Logged once the release is queued, not when it has finished.
                    AbilityLog.d(
                        "AppAbilityBrokerImpl",
                        null as Throwable?,
                        AbilityReleaseEndLog(abilityRecord)
                    )
                }
            }
            Unit
        }

        else -> {
            // Cleared first, so the record no longer holds this finished load task while the load
            // and the unload scheduling run.
            abilityRecord.loadTask = null
            broker.loadAbility(abilityRecord)
            broker.scheduleUnloadAbility(abilityRecord)
            Unit
        }
    }
}
