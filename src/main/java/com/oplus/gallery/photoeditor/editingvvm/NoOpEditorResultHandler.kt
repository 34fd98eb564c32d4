/*
 * Editor result callback that ignores every result state and does nothing.
 */
package com.oplus.gallery.photoeditor.editingvvm

import com.oplus.gallery.framework.abilities.editing.editor.EditorResultState

private object NoOpEditorResultHandler : (EditorResultState) -> Unit {
    override fun invoke(p1: EditorResultState) {
        // no op
    }
}
