/*
 * Builds a log message with the size of the changed color list, read when the message is built.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.business_lib.template.editor.data.ImageViewData

class ColorListChangeLog(val colorList: List<ImageViewData>) : (() -> String?) {

    override fun invoke(): String {
        return "[onColorListChanged] size: ${colorList.size}"
    }
}
