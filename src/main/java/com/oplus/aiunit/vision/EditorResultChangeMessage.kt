/*
 * Waits until invoked to format the log line for an editor result change, then appends the result
 * state.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.framework.abilities.editing.editor.EditorResultState

class EditorResultChangeMessage(private val result: EditorResultState) : () -> String? {
    override fun invoke(): String = LogMessageBuilder.newLogBuilder("[onEditorResultChange] result: ").append(result).toString()
}
