/*
 * Record predicate that returns true for every OperatingRecord.
 */
package com.oplus.gallery.photoeditor.editingvvm.operating

object AlwaysTrueFilter : (OperatingRecord) -> Boolean {
    override fun invoke(record: OperatingRecord): Boolean = true
}
