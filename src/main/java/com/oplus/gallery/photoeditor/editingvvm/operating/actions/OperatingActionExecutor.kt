/*
 * Holds one instance of each operating action, each bound to a resource id, and sends an incoming
 * id to the action carrying it.
 */
package com.oplus.gallery.photoeditor.editingvvm.operating.actions

import com.oplus.gallery.photoeditor.R
import com.oplus.gallery.photoeditor.editingvvm.EditingVM

class OperatingActionExecutor(
    editingVM: EditingVM
) {
    /**
     * Each action is built once with the shared view model; if two entries share an id, only the
     * earlier one in this list can ever run.
     */
    val actions = listOf(
        UndoAction(editingVM, R.id.operation_undo),
        RedoAction(editingVM, R.id.operation_redo),
        ExitAction(editingVM, R.id.operation_exit),
        SaveAction(editingVM, R.id.operation_save),
        CancelAction(editingVM, R.id.operation_cancel),
        ConfirmAction(editingVM, R.id.operation_confirm),
        RevertAction(editingVM, R.id.operation_revert),
        CompareAction(editingVM, R.id.operation_compare)
    )

    fun execute(
        id: Int,
        param: (Int) -> Unit
    ) {
        // A linear search where the first match wins; an id with no match does nothing rather than
        // throwing.
        actions.firstOrNull { it.id == id }?.execute()
    }
}
