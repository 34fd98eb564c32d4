/*
 * Builds a log message, evaluated only when invoked, that names the clicked style item and its
 * adapter position.
 */
package com.oplus.gallery.photoeditor.editingvvm.watermarkmaster

import com.oplus.gallery.photoeditor.editingvvm.watermarkmaster.data.WatermarkStyleItemViewData

class StyleItemClickLog(
    private val item: WatermarkStyleItemViewData,
    private val position: Int,
) : Function0<String?> {
    override fun invoke(): String? {
        return "styleItem Click ${item.itemId}, position=$position"
    }
}
