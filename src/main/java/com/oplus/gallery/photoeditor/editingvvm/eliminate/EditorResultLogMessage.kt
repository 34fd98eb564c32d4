/*
 * Formats, when invoked, a log line carrying the editor result state of passerby detection.
 */
package com.oplus.gallery.photoeditor.editingvvm.eliminate

import com.oplus.gallery.framework.abilities.editing.editor.EditorResultState

internal class EditorResultLogMessage(
    private val state: EditorResultState
) : () -> String? {

    override fun invoke(): String? = "[detectPasserby] onResult: $state"
}
