/*
 * Builds a log message for a selected composition edit item, giving its adapter position and the
 * item's viewId.
 */
package com.oplus.gallery.photoeditor.editingvvm.watermarkpersonalized

import com.oplus.aiunit.vision.LogTextBuilderUtils
import com.oplus.gallery.photoeditor.editingvvm.watermarkpersonalized.bean.WatermarkPersonalizedEditCompositionItem

class CompositionEditItemSelectedLambda(
    private val position: Int,
    private val item: WatermarkPersonalizedEditCompositionItem
) : () -> String {
    /**
     * The item's viewId is read each time this runs, not when the object is constructed.
     */
    override fun invoke(): String {
        return LogTextBuilderUtils.newLogBuilder("[onItemSelected] composition edit item position: ")
            .append(position).append(", itemId:").append(item.viewId).toString()
    }
}
