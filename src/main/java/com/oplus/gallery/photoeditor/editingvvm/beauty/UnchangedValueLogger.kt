/*
 * Supplies a fixed message for an unchanged effect value, built only when invoked.
 */
package com.oplus.gallery.photoeditor.editingvvm.beauty

object UnchangedValueLogger : () -> String {
    override fun invoke(): String {
        return "onValueChanged: effect value is not changed."
    }
}
