/*
 * Supplies a fixed log message for when notifyConfirm finds no OliveUiBean.
 */
package com.oplus.gallery.photoeditor.editingvvm.olive

object NotifyConfirmNullLog : () -> String? {
    override fun invoke(): String? {
        return "[notifyConfirm] OliveUiBean is null. maybe a bug, return "
    }
}
