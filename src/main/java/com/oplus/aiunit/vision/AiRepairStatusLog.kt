/*
 * Builds a log line from an operating record's deblur and de-reflection flags on demand, so the
 * text and the casts run only when the logger invokes it.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photoeditor.editingvvm.airepair.AIRepairRecord
import com.oplus.gallery.photoeditor.editingvvm.operating.OperatingRecord

internal class AiRepairStatusLog(private val splitRecord: OperatingRecord) : () -> String? {
    /**
     * The record must be an AIRepairRecord; a record of any other type makes either cast throw
     * ClassCastException.
     */
    override fun invoke(): String? = newLogBuilder("[isAiRepairPerformedFromRecordList] ")
        .append("isDeblured:").append((splitRecord as AIRepairRecord).isDeblured)
        .append(",isDeReflectioned:").append((splitRecord as AIRepairRecord).isDeReflectioned)
        .toString()
}
