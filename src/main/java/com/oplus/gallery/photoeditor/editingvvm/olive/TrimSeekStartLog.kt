/*
 * Supplies a fixed message logged when a trim seek starts.
 */
package com.oplus.gallery.photoeditor.editingvvm.olive

internal object TrimSeekStartLog : Function0<String> {
    override fun invoke(): String = "[onTrimSeekStart]: hide olive recommend layout"
}
