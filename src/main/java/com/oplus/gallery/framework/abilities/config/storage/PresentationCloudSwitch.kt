/*
 * Supplies the presentation cloud switch state from a new CastSwitcherManager; the result may be
 * null.
 */
package com.oplus.gallery.framework.abilities.config.storage

import com.oplus.gallery.business_lib.cast.CastSwitcherManager

internal object PresentationCloudSwitch : () -> Boolean? {

    override fun invoke(): Boolean? = CastSwitcherManager().isPresentationCloudSwitchOn()
}
