package com.oplus.gallery.framework.abilities.hardware.hdr

import com.oplus.gallery.framework.abilities.hardware.IScreen

class DolbyHdrSession(
    scene: IScreen.BrightenScene,
    executor: ISessionExecutor?,
) : BrightenSession(scene, executor) {
    /**
     * Reports active whatever setActive was given, so it cannot be switched off.
     */
    override val isActive: Boolean
        get() = true

    override fun setActive(active: Boolean) {
        // Always active, nothing to change.
    }
}
