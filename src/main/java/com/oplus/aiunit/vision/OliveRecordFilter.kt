/*
 * A predicate that accepts only operating records that are Olive records, so it can be used as a
 * list filter.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photoeditor.editingvvm.olive.OliveRecord
import com.oplus.gallery.photoeditor.editingvvm.operating.OperatingRecord

object OliveRecordFilter : (OperatingRecord) -> Boolean {
    override fun invoke(it: OperatingRecord): Boolean {
        return it is OliveRecord
    }
}
