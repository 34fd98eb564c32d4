/*
 * Builds a log message for an unselected picture edit item, listing its position and the item's
 * type; the text is assembled only when invoke is called.
 */
package com.oplus.gallery.photoeditor.editingvvm.watermarkpersonalized

import com.oplus.aiunit.vision.LogTextBuilderUtils
import com.oplus.gallery.photoeditor.editingvvm.watermarkpersonalized.bean.WatermarkPersonalizedEditPictureItem

class PictureEditItemUnselectedLambda(
    private val position: Int,
    private val item: WatermarkPersonalizedEditPictureItem
) : () -> String {
    override fun invoke(): String {
        return LogTextBuilderUtils.newLogBuilder("[onItemUnselected] picture edit item position: ")
            .append(position).append(", type: ").append(item.type).toString()
    }
}
