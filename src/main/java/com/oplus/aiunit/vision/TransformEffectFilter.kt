/*
 * Matches an operating record only when its effectName equals AvEffect.TransformEffect.name; a
 * record with any other effect name gives false.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.framework.abilities.editing.effect.AvEffect
import com.oplus.gallery.photoeditor.editingvvm.operating.OperatingRecord

object TransformEffectFilter : Function1<OperatingRecord, Boolean> {
    override fun invoke(it: OperatingRecord): Boolean {
        return it.effectName == AvEffect.TransformEffect.name
    }
}
