/*
 * Predicate that ignores the record and passes every record exactly when arg equals the
 * all-records tag.
 */
package com.oplus.gallery.photoeditor.editingvvm.operating

internal class AllOperatingRecordsFilter(private val arg: String) : (OperatingRecord) -> Boolean {
    override fun invoke(it: OperatingRecord): Boolean {
        return arg == "all_operating_records"
    }
}
