/*
 * Builds a log message, evaluated only when invoked, that names the clicked type item; a null item
 * prints as null.
 */
package com.oplus.gallery.photoeditor.editingvvm.watermarkmaster

import com.oplus.gallery.business_lib.template.editor.data.EditorMenuItemViewData

class TypeItemClickLog(private val item: EditorMenuItemViewData?) :
    Function0<String?> {
    override fun invoke(): String? {
        return "TypeItem Click ${item?.itemId}"
    }
}
