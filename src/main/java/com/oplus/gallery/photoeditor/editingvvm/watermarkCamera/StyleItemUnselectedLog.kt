/*
 * Builds a log line only when invoked, holding the unselected style item's itemId; a null item
 * contributes null to the builder.
 */
package com.oplus.gallery.photoeditor.editingvvm.watermarkCamera

import com.oplus.aiunit.vision.LogTextBuilderUtils
import com.oplus.gallery.photoeditor.editingvvm.watermarkmaster.data.WatermarkStyleItemViewData

class StyleItemUnselectedLog(private val item: WatermarkStyleItemViewData?) : () -> String {
    override fun invoke(): String {
        return LogTextBuilderUtils.newLogBuilder("styleItem Unselected ").append(item?.itemId)
            .toString()
    }
}
