/*
 * Supplies a fixed message for when a select position percent is NaN.
 */
package com.oplus.gallery.photoeditor.editingvvm.olive

internal object SelectPosNanLog : Function0<String> {
    override fun invoke(): String = "[onSelectSeekComplete] selectPosPercent is NaN. return"
}
