/*
 * Builds a log line from the editor result state; the state is formatted only when invoke runs.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.framework.abilities.editing.editor.EditorResultState

class EditorResultStateMessage(private val state: EditorResultState) : () -> String? {
    override fun invoke(): String? {
        return StringBuilder("[onEditorResultStateChanged] state: ").append(state).toString()
    }
}
