/*
 * Builds a log line for the undo effect observer from the record's string form and the render
 * flag.
 */
package com.oplus.gallery.photoeditor.editingvvm.operating

internal class UndoEffectLogMessage(
    private val record: OperatingRecord,
    private val render: Boolean,
) : () -> String? {
    override fun invoke(): String? {
        return "[undoEffectObserver] record:$record, render:$render"
    }
}
