/*
 * Registers the HdrSection's brightness-scale listener with the source the section supports. When
 * EDR listening is supported, it uses HdrSdrManager for the activity's display, with callbacks on
 * the main dispatcher's executor. Otherwise it uses DisplayEventReceiverManager with the section's
 * other listener. A success line is logged afterwards on either path.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.addon.DisplayEventReceiverManager
import com.oplus.gallery.addon.HdrSdrManager
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photoeditor.editingvvm.hdr.HdrSection
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.asExecutor

internal class HdrBrightnessRegistrar(private val section: HdrSection) {

    fun register() {
        if (section.isSupportEdrListener) {
            val hdrSdrManager = HdrSdrManager.getInstance(section.activity.display)
            hdrSdrManager.registerBrightnessScaleListener(Dispatchers.Main.asExecutor(), section.brightnessHdrSdrListener)
        } else {
            val displayManager = DisplayEventReceiverManager.instance
            displayManager.registerBrightnessScaleListener(section.brightnessScaleListener)
        }

        GLog.d("HdrSection") { RegisterSuccessLogMessage() }
    }
}
