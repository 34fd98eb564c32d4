/*
 * Exposes an OplusOshareDevice's fields through read-only properties that query the device on
 * every access and wrap its state.
 */
package com.oplus.gallery.addon.oshare

import com.oplus.oshare.OplusOshareDevice

class OplusOshareDeviceWrapper(val device: OplusOshareDevice) {
    val headIconUrl :String? get() = device.headIconUrl
    val name :String? get() = device.name
    val progress : Int get() = device.progress
    val state : OplusOshareStateWrapper get() = OplusOshareStateWrapper(device.state)
    val vender : Int get() = device.vender
}
