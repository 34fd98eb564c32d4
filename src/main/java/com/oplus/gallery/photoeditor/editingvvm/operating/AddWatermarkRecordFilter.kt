/*
 * Predicate over an entry mapping an operating record to its effect usage; it passes only entries
 * whose key is a WatermarkRecord marked as an add-watermark record.
 */
package com.oplus.gallery.photoeditor.editingvvm.operating

import com.oplus.gallery.framework.abilities.editing.track.usage.IAvEffectUsage
import com.oplus.gallery.photoeditor.editingvvm.watermark.WatermarkRecord

internal class AddWatermarkRecordFilter : (Map.Entry<OperatingRecord, IAvEffectUsage?>) -> Boolean {
    override fun invoke(it: Map.Entry<OperatingRecord, IAvEffectUsage?>): Boolean {
        // A key of any other record type fails the safe cast and yields false.
        return (it.key as? WatermarkRecord)?.isAddWatermarkRecord ?: false
    }
}
