/*
 * Builds the onEditorResultChange log text on each call by appending the result's string form to a
 * fixed prefix.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.framework.abilities.editing.editor.EditorResultState

class EditorResultChangeLogMessage(private val result: EditorResultState) : () -> String? {
    override fun invoke(): String? {
        return LogMessageBuilder.newLogBuilder("[onEditorResultChange] result: ").append(result).toString()
    }
}
