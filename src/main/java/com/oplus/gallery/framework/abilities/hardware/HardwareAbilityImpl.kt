/*
 * Builds the hardware parts when the ability bus loads this ability and tears them down on unload,
 * so power, screen, volume and display are null before load and after unload. The screen, volume
 * and display parts all receive the same config setter ability, which is fetched from the bus
 * during load.
 */
package com.oplus.gallery.framework.abilities.hardware

import android.content.Context
import com.oplus.appability.AbsAppAbility
import com.oplus.appability.IAbilityBus
import com.oplus.appability.IAbilityConfig
import com.oplus.gallery.framework.abilities.config.IConfigSetterAbility
import com.oplus.gallery.framework.abilities.hardware.audio.HardwareAudioVolumeImpl
import com.oplus.gallery.framework.abilities.hardware.audio.IAudioVolume
import com.oplus.gallery.framework.abilities.hardware.display.HardwareDisplayImpl

internal class HardwareAbilityImpl(
    private val context: Context
) : AbsAppAbility(), IHardwareAbility {

    override val domainInstance: HardwareAbilityImpl = this

    internal var configAbility: IConfigSetterAbility? = null

    override var power: IPower? = null

    /**
     * Held as the concrete type so that onUnload can close it; callers only see it through screen.
     */
    private var screenImpl: HardwareScreenImpl? = null

    override val screen: IScreen?
        get() = screenImpl

    override var volume: IAudioVolume? = null

    override var display: IDisplay? = null

    /**
     * Callers borrow the ability with use {}; the parts are closed in onUnload, not here.
     */
    override fun close() = Unit

    override fun onLoad(abilityBus: IAbilityBus, abilityConfig: IAbilityConfig) {
        super.onLoad(abilityBus, abilityConfig)
        // Must be fetched before the parts below are built, because they take it as a constructor
        // argument.
        configAbility = abilityBus.requireAbility(IConfigSetterAbility::class.java)
        power = HardwarePowerImpl()
        screenImpl = HardwareScreenImpl(context, configAbility)
        volume = HardwareAudioVolumeImpl(context, configAbility)
        display = HardwareDisplayImpl(context, configAbility)
    }

    override fun onUnload(abilityBus: IAbilityBus, abilityConfig: IAbilityConfig) {
        super.onUnload(abilityBus, abilityConfig)
        // Only config, screen and volume are closed here; power and display are just set to null.
        configAbility?.close()
        configAbility = null
        power = null
        screenImpl?.close()
        screenImpl = null
        display = null
        volume?.close()
        volume = null
    }
}
