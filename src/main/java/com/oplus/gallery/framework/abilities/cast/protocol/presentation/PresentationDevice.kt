/*
 * Presents an Android Display as a cast device of presentation type. It is never marked as the
 * last connected device.
 */
package com.oplus.gallery.framework.abilities.cast.protocol.presentation

import android.view.Display
import com.oplus.gallery.framework.abilities.cast.CastType
import com.oplus.gallery.framework.abilities.cast.ICastDevice

internal class PresentationDevice(
    device: Display
) : ICastDevice {

    /**
     * Mutable, so the wrapped display can be swapped. getName and getUniqueKey then reflect the
     * new display.
     */
    var device: Display = device

    override fun getCastType(): CastType = CastType.PRESENTATION

    override fun getName(): String = device.name

    /**
     * Joins the name, the display id and the type with no separator. For example, name "TV" and id
     * 3 give "TV3" followed by the type's string form.
     */
    override fun getUniqueKey(): String {
        return "${device.name}${device.displayId}${CastType.PRESENTATION}"
    }

    override fun isLastConnected(): Boolean {
        return false
    }
}
