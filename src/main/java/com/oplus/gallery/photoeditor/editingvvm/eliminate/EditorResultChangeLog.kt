/*
 * Builds an onEditorResultChange log message for one result; the string is made only when the
 * object is invoked as a lambda.
 */
package com.oplus.gallery.photoeditor.editingvvm.eliminate

import com.oplus.gallery.framework.abilities.editing.editor.EditorResultState

private class EditorResultChangeLog(private val result: EditorResultState) : () -> Any? {
    override fun invoke() = StringBuilder("onEditorResultChange: ").append(result).toString()
}
