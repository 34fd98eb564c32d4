/*
 * Produces on demand a log message containing the given operating record's string form.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photoeditor.editingvvm.operating.OperatingRecord

class CheckVersionRecordLog(private val record: OperatingRecord) : () -> String {
    override fun invoke(): String = "[checkVersion] : record is undefined.$record"
}
