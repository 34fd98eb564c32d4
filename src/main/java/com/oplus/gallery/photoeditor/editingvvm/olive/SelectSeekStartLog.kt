/*
 * Supplies a fixed message marking the start of a select seek.
 */
package com.oplus.gallery.photoeditor.editingvvm.olive

internal object SelectSeekStartLog : Function0<String> {
    override fun invoke(): String = "[onSelectSeekStart]"
}
