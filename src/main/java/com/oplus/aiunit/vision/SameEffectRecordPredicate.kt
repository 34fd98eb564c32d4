/*
 * Matches operating records that have the same effect as the captured record, using isSameEffect.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photoeditor.editingvvm.operating.OperatingRecord

class SameEffectRecordPredicate(
    private val record: OperatingRecord
) : (OperatingRecord) -> Boolean {
    override fun invoke(it: OperatingRecord): Boolean {
        return it.isSameEffect(record)
    }
}
