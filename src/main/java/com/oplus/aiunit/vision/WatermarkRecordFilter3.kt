package com.oplus.aiunit.vision

import com.oplus.gallery.framework.abilities.editing.track.usage.IAvEffectUsage
import com.oplus.gallery.photoeditor.editingvvm.operating.OperatingRecord
import com.oplus.gallery.photoeditor.editingvvm.watermark.WatermarkRecord

/**
 * Predicate over record-to-usage map entries that keeps only entries whose key is a
 * WatermarkRecord that adds a watermark. The usage value is ignored, and all other record types
 * are rejected.
 */
object WatermarkRecordFilter3 : (Map.Entry<OperatingRecord, IAvEffectUsage>) -> Boolean {
    override fun invoke(it: Map.Entry<OperatingRecord, IAvEffectUsage>): Boolean {
        val record = it.key
        return record is WatermarkRecord && record.isAddWatermarkRecord
    }
}
