/*
 * Predicate over operating-record map entries that accepts an entry only when its key is a
 * WatermarkRecord marked as an add-watermark record; the usage value is ignored.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.framework.abilities.editing.track.usage.IAvEffectUsage
import com.oplus.gallery.photoeditor.editingvvm.operating.OperatingRecord
import com.oplus.gallery.photoeditor.editingvvm.watermark.WatermarkRecord

object AddWatermarkEntryFilter : (Map.Entry<OperatingRecord, IAvEffectUsage>) -> Boolean {
    override fun invoke(entry: Map.Entry<OperatingRecord, IAvEffectUsage>): Boolean {
        val key = entry.key
        return key is WatermarkRecord && key.isAddWatermarkRecord
    }
}
