/*
 * Predicate that is true only for operating records whose effect name equals the transform
 * effect's name.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.framework.abilities.editing.effect.AvEffect
import com.oplus.gallery.photoeditor.editingvvm.operating.OperatingRecord

object TransformEffectNameMatcher : (OperatingRecord) -> Boolean {
    override fun invoke(it: OperatingRecord): Boolean = it.effectName == AvEffect.TransformEffect.name
}
