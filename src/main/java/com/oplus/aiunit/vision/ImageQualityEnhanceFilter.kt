/*
 * A predicate over operating records that matches only records whose effect name equals the
 * image-quality-enhance effect's name.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.framework.abilities.editing.effect.AvEffect
import com.oplus.gallery.photoeditor.editingvvm.operating.OperatingRecord

internal object ImageQualityEnhanceFilter : (OperatingRecord) -> Boolean {
    override fun invoke(it: OperatingRecord): Boolean {
        // Matches on the name string, not on the effect object.
        return it.effectName == AvEffect.ImageQualityEnhanceEffect.name
    }
}
