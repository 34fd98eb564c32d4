package com.oplus.aiunit.vision

import com.oplus.gallery.pictureeditorpage.app.supertext.adjust.EditorSuperTextAdjustState

/**
 * Adds the correct view through the UI controller of [state], if there is one.
 */
internal suspend fun runAddCorrectView(state: EditorSuperTextAdjustState) {
    // Does nothing when the state has no UI controller.
    state.uiController?.addCorrectView()
}
