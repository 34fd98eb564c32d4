/*
 * Predicate over entries keyed by operating records; true only for a WatermarkRecord flagged as
 * adding a watermark.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.framework.abilities.editing.track.usage.IAvEffectUsage
import com.oplus.gallery.photoeditor.editingvvm.operating.OperatingRecord
import com.oplus.gallery.photoeditor.editingvvm.watermark.WatermarkRecord

/**
 * Matches the entries whose record adds a watermark.
 */
object AddWatermarkRecordPredicate : (Map.Entry<OperatingRecord, IAvEffectUsage>) -> Boolean {

    override fun invoke(entry: Map.Entry<OperatingRecord, IAvEffectUsage>): Boolean {
        val key = entry.key
        // Any other record type yields false, and the effect usage value is never read.
        return key is WatermarkRecord && key.isAddWatermarkRecord
    }
}
