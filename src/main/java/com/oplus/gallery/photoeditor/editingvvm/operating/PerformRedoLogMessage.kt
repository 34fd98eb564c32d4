/*
 * Builds the performRedo debug text from both records only when invoked.
 */
package com.oplus.gallery.photoeditor.editingvvm.operating

class PerformRedoLogMessage(
    private val lastRecord: OperatingRecord,
    private val redoRecord: OperatingRecord
) : () -> String {
    override fun invoke(): String {
        return "performRedo: lastRecord = $lastRecord , redoRecord = $redoRecord"
    }
}
