/*
 * Sets the unsupported-tips flag on the Olive UI state held in the section's bus, then runs the
 * next action.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photoeditor.editingvvm.get
import com.oplus.gallery.photoeditor.editingvvm.olive.OliveSection
import com.oplus.gallery.photoeditor.editingvvm.olive.OliveUiBean

class OliveUnsupportedTipsAction(
    private val section: OliveSection,
    private val nextAction: () -> Unit
) : () -> Unit {
    override fun invoke() {
        (section.vBus.get<OliveUiBean>("OliveVM/UiState"))?.let { uiBean ->
            uiBean.hasShowUnSupportTips = true
        }
        // Runs even when the bus holds no UI state under that key.
        nextAction()
    }
}
