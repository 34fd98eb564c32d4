/*
 * Adapts a cast-SDK CastDevice to ICastDevice for DLNA. The unique key joins the device name, its
 * IP and the DLNA type, and the device never reports being last connected.
 */
package com.oplus.gallery.framework.abilities.cast.protocol.dlna.heycastdlna

import com.oplus.cast.service.sdk.config.CastDevice
import com.oplus.gallery.framework.abilities.cast.CastType
import com.oplus.gallery.framework.abilities.cast.ICastDevice

internal class HeyDlnaCastDevice(var device: CastDevice) : ICastDevice {
    override fun getName() : String = device.getDeviceName()

    override fun getUniqueKey() : String = "${device.getDeviceName()}${device.getDeviceIp()}${CastType.DLNA}"

    override fun isLastConnected() : Boolean = false

    override fun getCastType() : CastType = CastType.DLNA
}
