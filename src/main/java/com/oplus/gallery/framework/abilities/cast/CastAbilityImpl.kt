/*
 * Ability that builds the cast channel when it is loaded and tears it down when it is unloaded. On
 * load it takes the config setter from the ability bus, wraps it in a CastServiceDelegate exposed
 * as castChannel, and records a once-a-day cast track event. On unload it stops any cast, closes
 * the channel and the config setter, and clears both references.
 */
package com.oplus.gallery.framework.abilities.cast

import com.oplus.appability.AbsAppAbility
import com.oplus.appability.IAbilityBus
import com.oplus.appability.IAbilityConfig
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.cast.track.CastTrackHelper
import com.oplus.gallery.framework.abilities.config.IConfigSetterAbility

class CastAbilityImpl : AbsAppAbility(), ICastAbility {

    override var castChannel: ICastService? = null
    override val domainInstance: ICastAbility = this

    private var configSetter: IConfigSetterAbility? = null

    companion object {
        private const val TAG = "CastAbilityImpl"
    }

    override fun onLoad(abilityBus: IAbilityBus, abilityConfig: IAbilityConfig) {
        super.onLoad(abilityBus, abilityConfig)
        GLog.d(TAG, "onLoad")
        configSetter = abilityBus.requireAbility(IConfigSetterAbility::class.java)
        // castChannel stays null when no config setter was obtained, so callers of castChannel
        // must handle null.
        castChannel = configSetter?.let {
            CastServiceDelegate.create(it)
        }
        CastTrackHelper.trackOnceADay()
    }

    override fun onUnload(abilityBus: IAbilityBus, abilityConfig: IAbilityConfig) {
        super.onUnload(abilityBus, abilityConfig)
        GLog.d(TAG, "onUnload")
        // The cast is stopped before the channel is closed, and both references are nulled so a
        // later onLoad starts fresh.
        castChannel?.stopCast(false, true)
        castChannel?.close()
        castChannel = null
        configSetter?.close()
        configSetter = null
    }
}
