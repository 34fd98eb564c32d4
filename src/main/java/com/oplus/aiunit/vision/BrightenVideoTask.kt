/*
 * Runnable that applies one of two brightness changes to the renderer's session, chosen by mode:
 * mode 0 pushes the renderer's current EDR flag, and any other mode sets a backlight mode.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.business.renderer.brighten.BrightenVideoRenderer
import com.oplus.gallery.framework.abilities.hardware.screen.hdr.IBrightenSession

@Suppress("LongMethod")
class BrightenVideoTask(
    private val renderer: BrightenVideoRenderer,
    private val mode: Int
) : Runnable {
    override fun run() {
        if (mode == 0) {
            val edrFlag = renderer.getEdrFlag(false, true)
            // A null flag leaves the session untouched, and a null session skips either call
            // through the safe call.
            if (edrFlag != null) {
                renderer.session?.setEdrFlag(edrFlag)
            }
        } else {
            renderer.session?.setBacklightMode(IBrightenSession.BacklightMode.CLOSE_CAMERA_DOLBY)
        }
    }
}
