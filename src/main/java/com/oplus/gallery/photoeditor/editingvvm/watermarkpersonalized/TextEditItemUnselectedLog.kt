/*
 * Builds a log message for an unselected text edit item, giving its position and the item's
 * current title; the text is assembled only when invoke is called.
 */
package com.oplus.gallery.photoeditor.editingvvm.watermarkpersonalized

import com.oplus.aiunit.vision.LogTextBuilderUtils
import com.oplus.gallery.photoeditor.editingvvm.watermarkpersonalized.bean.WatermarkPersonalizedEditTextItem

class TextEditItemUnselectedLog(
    private val position: Int,
    private val item: WatermarkPersonalizedEditTextItem
) : () -> String {
    override fun invoke(): String {
        return LogTextBuilderUtils.newLogBuilder("[onItemUnselected] text edit item position: ")
            .append(position).append(", title: ").append(item.title).toString()
    }
}
