/*
 * Predicate that keeps only operating records whose effect name equals the image quality enhance
 * effect's name.
 */
package com.oplus.gallery.photoeditor.editingvvm.transform

import com.oplus.gallery.framework.abilities.editing.effect.AvEffect
import com.oplus.gallery.photoeditor.editingvvm.operating.OperatingRecord

internal object EnhanceEffectRecordFilter : (OperatingRecord) -> Boolean {
    override fun invoke(record: OperatingRecord): Boolean =
        record.effectName == AvEffect.ImageQualityEnhanceEffect.name
}
