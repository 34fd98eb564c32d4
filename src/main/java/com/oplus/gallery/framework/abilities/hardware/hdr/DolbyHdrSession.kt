/*
 * A brighten session for the given scene and executor whose isActive always reads true; setting it
 * has no effect.
 */
package com.oplus.gallery.framework.abilities.hardware.hdr

import com.oplus.gallery.framework.abilities.hardware.IScreen

class DolbyHdrSession(
    scene: IScreen.BrightenScene,
    executor: ISessionExecutor?,
) : BrightenSession(scene, executor) {
    override var isActive: Boolean
        get() = true
        set(@Suppress("UNUSED_PARAMETER") active) {
            // Always active, nothing to change.
        }
}
