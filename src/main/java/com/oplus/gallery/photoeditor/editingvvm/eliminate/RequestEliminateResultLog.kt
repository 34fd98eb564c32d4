/*
 * Formats one eliminate request result for logging; EliminateResultHandler passes it to GLog.d
 * each time a result arrives.
 */
package com.oplus.gallery.photoeditor.editingvvm.eliminate

import com.oplus.gallery.framework.abilities.editing.editor.EditorResultState

internal class RequestEliminateResultLog(private val result: EditorResultState) : () -> String? {
    override fun invoke(): String = StringBuilder("[requestEliminate] onResult: ").append(result).toString()
}
