/*
 * Builds a log message, evaluated only when invoked, that names a style item when it is
 * unselected.
 */
package com.oplus.gallery.photoeditor.editingvvm.watermarkmaster

import com.oplus.gallery.photoeditor.editingvvm.watermarkmaster.data.WatermarkStyleItemViewData

class StyleItemUnselectedLog(private val item: WatermarkStyleItemViewData) :
    Function0<String?> {
    override fun invoke(): String? {
        return "styleItem Unselected ${item.itemId}"
    }
}
