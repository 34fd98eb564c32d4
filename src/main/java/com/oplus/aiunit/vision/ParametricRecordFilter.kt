package com.oplus.aiunit.vision

import com.oplus.gallery.photoeditor.editingvvm.operating.OperatingRecord

/**
 * This predicate keeps no state, so one shared object serves every filter over operating records.
 */
object ParametricRecordFilter : (OperatingRecord) -> Boolean {
    /** Checks if an operating record is parametric.
     *
     * @param it The operating record to check.
     * @return True if the record is parametric, false otherwise.
     */
    override fun invoke(it: OperatingRecord): Boolean {
        return it.isParametric()
    }
}
