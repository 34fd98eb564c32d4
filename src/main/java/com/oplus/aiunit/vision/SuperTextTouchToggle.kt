/*
 * Disables touch and scrolling on the editor view while writing status is on, and re-enables both
 * when it turns off.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.pictureeditorpage.app.supertext.recognize.EditorSuperTextState

class SuperTextTouchToggle(private val state: EditorSuperTextState) : (Boolean) -> Unit {
    override fun invoke(isWrtingStatus: Boolean) {
        (state.editorView).apply {
            val isOn = !isWrtingStatus
            setTouchable(isOn)
            setScrollable(isOn)
        }
    }
}
