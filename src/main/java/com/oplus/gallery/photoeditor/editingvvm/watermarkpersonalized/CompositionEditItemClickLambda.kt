/*
 * Builds a log message for a click on a composition edit item, giving its position; the text is
 * assembled only when invoke is called.
 */
package com.oplus.gallery.photoeditor.editingvvm.watermarkpersonalized

import com.oplus.aiunit.vision.LogTextBuilderUtils

class CompositionEditItemClickLambda(private val position: Int) : () -> String {
    override fun invoke(): String {
        return LogTextBuilderUtils.newLogBuilder("[onItemClick] composition edit item position: ")
            .append(position).toString()
    }
}
