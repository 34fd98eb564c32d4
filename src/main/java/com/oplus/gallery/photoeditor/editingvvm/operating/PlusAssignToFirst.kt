/*
 * Merges the newer record into the older one with plusAssign, mutating and returning the older
 * record.
 */
package com.oplus.gallery.photoeditor.editingvvm.operating

class PlusAssignToFirst : ICombineStrategy {
    override fun combine(
        oldRecord: OperatingRecord,
        newRecord: OperatingRecord,
    ): OperatingRecord {
        oldRecord.plusAssign(newRecord)
        return oldRecord
    }
}
