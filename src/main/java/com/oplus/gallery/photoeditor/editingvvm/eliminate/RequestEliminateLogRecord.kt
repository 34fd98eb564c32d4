/*
 * Log supplier that holds a possibly null operating record and appends it to a requestEliminate
 * line when invoked.
 */
package com.oplus.gallery.photoeditor.editingvvm.eliminate

import com.oplus.aiunit.vision.LogMessageBuilder
import com.oplus.gallery.photoeditor.editingvvm.operating.OperatingRecord

internal class RequestEliminateLogRecord(
    private val record: OperatingRecord?,
) : () -> String {
    override fun invoke() = LogMessageBuilder.newLogBuilder("[requestEliminate] record=")
        .append(record).toString()
}
