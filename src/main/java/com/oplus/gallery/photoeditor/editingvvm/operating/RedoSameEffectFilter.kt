/*
 * Excludes redoRecord itself, and any record equal to it, from the same-effect matches.
 */
package com.oplus.gallery.photoeditor.editingvvm.operating

/**
 * 判断 [OperatingRecord] 是否与 [redoRecord] 为相同效果，且两者不相等
 */
class RedoSameEffectFilter(private val redoRecord: OperatingRecord) : (OperatingRecord) -> Boolean {
    override fun invoke(record: OperatingRecord): Boolean {
        return record.isSameEffect(redoRecord) && redoRecord != record
    }
}
