package com.oplus.gallery.photoeditor.editingvvm.watermarkpersonalized

import com.oplus.aiunit.vision.VisionUtils2

/**
 * Log text supplier for an unselected composition item; records only its position.
 */
class CompositionEditItemUnselectedLambda(
    private val position: Int
) : () -> String {
    override fun invoke(): String {
        return VisionUtils2.newLogBuilder("[onItemUnselected] composition edit item position: ")
            .append(position).toString()
    }
}
