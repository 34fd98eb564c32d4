/*
 * Supplies a fresh, insertion-ordered mutable Int set on each call.
 */
package com.oplus.gallery.photoeditor.editingvvm.eliminate

internal object LinkedHashSetFactory : () -> MutableSet<Int> {

    override fun invoke(): MutableSet<Int> = LinkedHashSet()
}
