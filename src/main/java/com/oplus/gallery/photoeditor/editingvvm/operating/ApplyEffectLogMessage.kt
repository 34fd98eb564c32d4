/*
 * Builds the applyEffect log line that names the current record and the next record; the text is
 * assembled in invoke, not at construction.
 */
package com.oplus.gallery.photoeditor.editingvvm.operating

import com.oplus.aiunit.vision.LogTextBuilderUtils

internal class ApplyEffectLogMessage(
    private val record: OperatingRecord,
    private val nextRecord: OperatingRecord
) : () -> String? {
    override fun invoke(): String {
        return LogTextBuilderUtils.newLogBuilder("applyEffect: record = ").append(record)
            .append(" , nextRecord = ").append(nextRecord).toString()
    }
}
