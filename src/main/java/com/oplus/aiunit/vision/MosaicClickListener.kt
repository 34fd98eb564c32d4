/*
 * Sends the section a mosaic event chosen by the listener's mode when its view is clicked.
 */
package com.oplus.aiunit.vision

import android.view.View

import com.oplus.gallery.photoeditor.editingvvm.mosaic.MosaicSection
import com.oplus.gallery.photoeditor.editingvvm.mosaic.data.MosaicEvent

class MosaicClickListener(
    private val section: MosaicSection,
    private val controllerMode: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        // 0: auto mode button, 1: manual mode button, otherwise: privacy mosaic toggle
        when (controllerMode) {
            0 -> section.notifyMosaicEvent(MosaicEvent.OperationModeEvent.Auto, false)

            1 -> section.notifyMosaicEvent(MosaicEvent.OperationModeEvent.Manual, false)

            else -> section.notifyMosaicEvent(MosaicEvent.PrivacyMosaicEvent(!v.isSelected), false)
        }
    }
}
