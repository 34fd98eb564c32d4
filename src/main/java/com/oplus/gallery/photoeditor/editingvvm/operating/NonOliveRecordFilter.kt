/*
 * Predicate that keeps every record except those whose effectName equals the olive effect's name.
 */
package com.oplus.gallery.photoeditor.editingvvm.operating

import com.oplus.gallery.framework.abilities.editing.effect.AvEffect

internal class NonOliveRecordFilter : (OperatingRecord) -> Boolean {
    override fun invoke(it: OperatingRecord): Boolean {
        return it.effectName != AvEffect.OliveEffect.name
    }
}
