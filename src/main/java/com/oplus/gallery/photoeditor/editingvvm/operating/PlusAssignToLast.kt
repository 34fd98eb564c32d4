/*
 * Merges the older record into the newer one with plusAssign, mutating and returning the newer
 * record.
 */
package com.oplus.gallery.photoeditor.editingvvm.operating

class PlusAssignToLast : ICombineStrategy {
    override fun combine(
        oldRecord: OperatingRecord,
        newRecord: OperatingRecord,
    ): OperatingRecord {
        return newRecord.apply {
            plusAssign(oldRecord)
        }
    }
}
