/*
 * Singleton lambda returning the fixed text logged for an empty removal list.
 */
package com.oplus.gallery.photoeditor.editingvvm.operating

object RemoveEmptyLogTag : () -> String {
    override fun invoke(): String {
        return "removeRecordList: list is null or empty, got nothing to remove."
    }
}
