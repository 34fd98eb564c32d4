/*
 * Compares effectName only and ignores every other record field, so two null names count as equal.
 */
package com.oplus.gallery.photoeditor.editingvvm.operating

/**
 * 判断记录[OperatingRecord]的[OperatingRecord.effectName]相同
 */
class SameEffectNameFilter(private val abandoned: OperatingRecord) : (OperatingRecord) -> Boolean {
    override fun invoke(record: OperatingRecord): Boolean {
        return record.effectName == abandoned.effectName
    }
}
