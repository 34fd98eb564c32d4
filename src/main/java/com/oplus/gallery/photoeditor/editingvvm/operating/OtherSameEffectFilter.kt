/*
 * Matches any record whose effect name equals the given record's but which is not equal to that
 * record itself.
 */
package com.oplus.gallery.photoeditor.editingvvm.operating

internal class OtherSameEffectFilter(
    private val record: OperatingRecord,
) : Function1<OperatingRecord, Boolean> {
    override fun invoke(it: OperatingRecord): Boolean = it.effectName == record.effectName && it != record
}
