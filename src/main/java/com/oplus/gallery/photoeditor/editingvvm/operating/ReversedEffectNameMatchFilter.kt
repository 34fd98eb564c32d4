/*
 * Predicate that passes records whose effectName equals arg, with arg on the left of the
 * comparison.
 */
package com.oplus.gallery.photoeditor.editingvvm.operating

internal class ReversedEffectNameMatchFilter(private val arg: String) : (OperatingRecord) -> Boolean {
    override fun invoke(it: OperatingRecord): Boolean {
        return arg == it.effectName
    }
}
