/*
 * Builds a log message, evaluated only when invoked, that names the clicked series title item.
 */
package com.oplus.gallery.photoeditor.editingvvm.watermarkmaster

import com.oplus.gallery.business_lib.template.editor.data.TextViewData

class SeriesTitleClickLog(private val item: TextViewData) : Function0<String?> {
    override fun invoke(): String? {
        return "seriesItem Click ${item.itemId}"
    }
}
