/*
 * Reads the graffiti UI state from the section's bus and, only when that state asks for a paint
 * view refresh, sends a refresh bean on the UI state channel.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photoeditor.editingvvm.get
import com.oplus.gallery.photoeditor.editingvvm.aigraffiti.AIGraffitiBeanId
import com.oplus.gallery.photoeditor.editingvvm.aigraffiti.AIGraffitiSection
import com.oplus.gallery.photoeditor.editingvvm.aigraffiti.AIGraffitiUiBean

internal class AIGraffitiRefreshLambda(private val section: AIGraffitiSection) {

    fun run() {
        // A missing bean or a false flag ends the chain without notifying, and a null channel also
        // skips the send.
        section.vBus.get<AIGraffitiUiBean>("AIGraffitiVM/UiState").takeIf {
            it?.shouldRefreshPaintView == true
        }?.let {
            section.uiStateChannel?.notify(AIGraffitiUiBean(AIGraffitiBeanId.REFRESH_PAINT_VIEW))
        }
    }
}
