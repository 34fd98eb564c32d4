/*
 * Applies a start margin to the set-cover tips view, with post deferring the change to that view's
 * UI thread so invoke may run on any thread.
 */
package com.oplus.gallery.photoeditor.editingvvm.olive

internal class MarginStartUpdater(private val section: OliveSection) : (Int) -> Unit {
    override fun invoke(value: Int) {
        with(section) {
            setCoverTipsView.post { setCoverTipsView.updateMarginStart(value) }
        }
    }
}
