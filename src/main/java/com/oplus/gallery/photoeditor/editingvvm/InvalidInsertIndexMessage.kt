/*
 * Supplies a fixed log message for an insert index that cannot be used.
 */
package com.oplus.gallery.photoeditor.editingvvm

private object InvalidInsertIndexMessage: () -> String {
    override fun invoke(): String {
        return "[insertEffect]: index is invalid, unable to insert into this position."
    }
}
