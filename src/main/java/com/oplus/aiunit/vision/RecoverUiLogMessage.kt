/*
 * Builds the getRecoverUIFromRecord debug line only when invoked, joining the UI bean and the last
 * operating record, and either one may print as null.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photoeditor.editingvvm.olive.OliveUiBean
import com.oplus.gallery.photoeditor.editingvvm.operating.OperatingRecord

class RecoverUiLogMessage(
    private val uiBean: OliveUiBean?,
    private val lastRecord: OperatingRecord?,
) : Function0<String?> {
    override fun invoke(): String? {
        val result = LogMessageBuilder
            .newLogBuilder("[getRecoverUIFromRecord] uiBean: ")
            .append(uiBean)
            .append(", lastRecord: ")
            .append(lastRecord)
            .toString()
        return result
    }
}
