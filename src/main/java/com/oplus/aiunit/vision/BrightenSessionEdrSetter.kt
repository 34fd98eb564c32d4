/*
 * Pushes the stored EDR flag onto the transition's current brighten session, then writes a debug
 * line marking the step finished.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.hardware.screen.hdr.EdrFlags
import com.oplus.gallery.photo_page.ui.transition.BrightenPreviewTransition

class BrightenSessionEdrSetter(
    private val receiver: BrightenPreviewTransition,
    private val edrFlag: EdrFlags
) {
    fun apply() {
        // A null session skips the flag, but the log line below still runs.
        this.receiver.brightenSession?.let { session ->
            session.setEdrFlag(this.edrFlag)
        }
        GLog.d("BrightenPreviewTransition", "sessionOpenWhenExitTransitionStart end")
    }
}
