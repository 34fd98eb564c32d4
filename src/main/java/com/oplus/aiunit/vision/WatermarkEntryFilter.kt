/*
 * Predicate over record-to-usage map entries; only the key is examined and the usage value is
 * ignored.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.framework.abilities.editing.track.usage.IAvEffectUsage
import com.oplus.gallery.photoeditor.editingvvm.operating.OperatingRecord
import com.oplus.gallery.photoeditor.editingvvm.watermark.WatermarkRecord

/**
 * Matches entries whose key is a [WatermarkRecord] that adds a watermark.
 */
object WatermarkEntryFilter : (Map.Entry<@JvmSuppressWildcards OperatingRecord, @JvmSuppressWildcards IAvEffectUsage>) -> Boolean {

    override fun invoke(entry: Map.Entry<out OperatingRecord, out IAvEffectUsage>): Boolean {
        val key = entry.key
        // The type check smart-casts key; records of other types give false.
        return key is WatermarkRecord && key.isAddWatermarkRecord
    }
}
