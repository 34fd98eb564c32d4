/*
 * Predicate that passes a record only when its effectName exactly equals arg.
 */
package com.oplus.gallery.photoeditor.editingvvm.operating

internal class EffectNameMatchFilter(private val arg: String) : (OperatingRecord) -> Boolean {
    override fun invoke(it: OperatingRecord): Boolean {
        return it.effectName == arg
    }
}
