/*
 * Predicate over a map from operating records to effect usages. It keeps only entries whose key is
 * a WatermarkRecord that adds a watermark; any other record type yields false.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.framework.abilities.editing.track.usage.IAvEffectUsage
import com.oplus.gallery.photoeditor.editingvvm.operating.OperatingRecord
import com.oplus.gallery.photoeditor.editingvvm.watermark.WatermarkRecord

object WatermarkRecordFilter2 : Function1<Map.Entry<OperatingRecord, IAvEffectUsage>, Boolean> {
    override fun invoke(entry: Map.Entry<OperatingRecord, IAvEffectUsage>): Boolean {
        val record = entry.key
        return (record as? WatermarkRecord)?.isAddWatermarkRecord == true
    }
}
