/*
 * Reads the ability bit mask of a DisplayDevice to tell whether it supports adaptive cast.
 */
package com.oplus.synergy.castkit

import com.oplus.linker.api.DisplayDevice

object DeviceAbilityUtil {

    const val DEVICE_ABILITY_INT_VIDEO_RELAY = 0x1 shl 0

    const val DEVICE_ABILITY_INT_SCREEN_CAST = 0x1 shl 1

    /**
     * 2 shl 6 = 128, which is bit 7.
     */
    const val DEVICE_ABILITY_INT_SELF_ADAPTION_RELAY = DEVICE_ABILITY_INT_SCREEN_CAST shl 6

    fun isSupportAdaptiveCast(device: DisplayDevice): Boolean {
        // True only when ability equals 128, 129, 130 or 131, meaning the adaptive bit plus any
        // mix of the two low bits and nothing else; a null ability gives false.
        return  device.ability?.let {
            device.ability == DEVICE_ABILITY_INT_SELF_ADAPTION_RELAY
                    || device.ability == (DEVICE_ABILITY_INT_SELF_ADAPTION_RELAY or DEVICE_ABILITY_INT_VIDEO_RELAY)
                    || device.ability == (DEVICE_ABILITY_INT_SELF_ADAPTION_RELAY or DEVICE_ABILITY_INT_SCREEN_CAST)
                    || device.ability == (DEVICE_ABILITY_INT_SELF_ADAPTION_RELAY or DEVICE_ABILITY_INT_SCREEN_CAST or DEVICE_ABILITY_INT_VIDEO_RELAY)
        }?:false
    }


}
