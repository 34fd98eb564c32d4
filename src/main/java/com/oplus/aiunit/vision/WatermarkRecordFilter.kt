/*
 * Filters operating-record usage entries. The predicate returns true only when the key is a
 * WatermarkRecord that is not an add-watermark record; any other key yields false.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.framework.abilities.editing.track.usage.IAvEffectUsage
import com.oplus.gallery.photoeditor.editingvvm.operating.OperatingRecord
import com.oplus.gallery.photoeditor.editingvvm.watermark.WatermarkRecord

import kotlin.jvm.internal.Lambda

object WatermarkRecordFilter : Lambda<Boolean>(1), Function1<Map.Entry<OperatingRecord, IAvEffectUsage>, Boolean> {

    override fun invoke(it: Map.Entry<OperatingRecord, IAvEffectUsage>): Boolean {
        return (it.key as? WatermarkRecord)?.let {
            !it.isAddWatermarkRecord
        } ?: false
    }
}
