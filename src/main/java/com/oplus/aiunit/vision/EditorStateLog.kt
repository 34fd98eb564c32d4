/*
 * Lazily formats a log message from the editor result state's string form.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.framework.abilities.editing.editor.EditorResultState

class EditorStateLog(private val state: EditorResultState) : () -> String? {
    override fun invoke() = "[onEditorResultStateChanged] state: $state"
}
