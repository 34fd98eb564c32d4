/*
 * Builds a log message for an unselected composition edit item; only its position is recorded, as
 * no item reference is kept.
 */
package com.oplus.gallery.photoeditor.editingvvm.watermarkpersonalized

import com.oplus.aiunit.vision.LogTextBuilderUtils

class CompositionEditItemUnselectedLambda(
    private val position: Int
) : () -> String {
    override fun invoke(): String {
        return LogTextBuilderUtils.newLogBuilder("[onItemUnselected] composition edit item position: ")
            .append(position).toString()
    }
}
