/*
 * Compares one fixed effect name with each record's effectName, and a null name matches only null
 * names.
 */
package com.oplus.gallery.photoeditor.editingvvm.operating

/**
 * 根据名称匹配 [OperatingRecord]
 */
class EffectNameMatcher(private val effectName: String?) : (OperatingRecord) -> Boolean {
    override fun invoke(record: OperatingRecord): Boolean {
        return effectName == record.effectName
    }
}
