/*
 * Combine strategy that drops the older record and returns the newer one unchanged.
 */
package com.oplus.gallery.photoeditor.editingvvm.operating

class PickLast : ICombineStrategy {
    override fun combine(
        oldRecord: OperatingRecord,
        newRecord: OperatingRecord,
    ): OperatingRecord {
        return newRecord
    }
}
