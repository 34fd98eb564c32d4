package com.oplus.aiunit.vision

import com.oplus.gallery.photoeditor.editingvvm.operating.OperatingRecord

/**
 * Builds a log text listing the recovered records, formatted through the list's toString when
 * built.
 */
internal class RecoverRecordsLogMessage(
    private val previousRecords: ArrayList<OperatingRecord>
) : () -> String? {
    override fun invoke(): String? {
        return "[recoverEffect] records = $previousRecords"
    }
}
