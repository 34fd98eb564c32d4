/*
 * Supplies a log line reporting the editor result state, formatted only on invoke.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.framework.abilities.editing.editor.EditorResultState

class EditorResultStateLog(private val state: EditorResultState): () -> String? {
    override fun invoke() = "[onEditorResultStateChanged] state: $state"
}
