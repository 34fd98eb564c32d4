/*
 * Adapts a Device to ICastDevice for DLNA, keyed by its name, its IP and the DLNA type; it never
 * reports being last connected.
 */
package com.oplus.gallery.framework.abilities.cast.protocol.dlna.os12dlna

import com.oplus.gallery.framework.abilities.cast.CastType
import com.oplus.gallery.framework.abilities.cast.ICastDevice

internal class DlnaCastDevice(var device: Device) : ICastDevice {
    override fun getName() : String = device.name

    override fun getUniqueKey() : String = "${device.name}${device.ip}${CastType.DLNA}"

    override fun isLastConnected() : Boolean = false

    override fun getCastType() : CastType = CastType.DLNA
}
