/*
 * Forwards the EdrUtilsWrapper answer on whether local HDR works on the sub display.
 */
package com.oplus.gallery.framework.abilities.config.storage

import com.oplus.gallery.addon.view.EdrUtilsWrapper

internal object SubDisplayLocalHdrSupport : () -> Boolean {
    override fun invoke(): Boolean = EdrUtilsWrapper.supportLocalHdrOnSubDisplay()
}
