/*
 * Builds a log line pairing the previous and the current operating record, each formatted through
 * its toString when invoke runs.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photoeditor.editingvvm.operating.OperatingRecord

internal class RecordStepLog(
    private val lastRecord: OperatingRecord,
    private val record: OperatingRecord
) : () -> String? {
    override fun invoke(): String? =
        newLogBuilder("notifyRecordStep: lastRecord = ").append(lastRecord)
            .append(" , record = ").append(record).toString()
}
