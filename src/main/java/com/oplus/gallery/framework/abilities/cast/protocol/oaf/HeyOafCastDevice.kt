/*
 * Adapts a linker DisplayDevice to ICastDevice for the HEY_CAST_OAF type. It is keyed by the
 * device name, the device id and that type, and its last-connected flag is read straight from the
 * device.
 */
package com.oplus.gallery.framework.abilities.cast.protocol.oaf

import com.oplus.gallery.framework.abilities.cast.CastType
import com.oplus.gallery.framework.abilities.cast.ICastDevice
import com.oplus.linker.api.DisplayDevice

internal class HeyOafCastDevice(var device: DisplayDevice) : ICastDevice {

    override fun getName(): String {
        return device.name
    }

    override fun getUniqueKey(): String {
        return "${device.name}${device.getmDeviceId()}${CastType.HEY_CAST_OAF}"
    }

    override fun isLastConnected(): Boolean {
        return device.isLastConnected
    }

    override fun getCastType(): CastType {
        return CastType.HEY_CAST_OAF
    }
}
