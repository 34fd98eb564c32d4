/*
 * Mutable UI state for one text item, defaulting to no id, normal weight, no background, color
 * index 0 and no drawable; all fields can be reassigned after creation.
 */
package com.oplus.gallery.photoeditor.editingvvm.text

import com.oplus.gallery.photoeditor.base.processor.entry.ColorSizeEntry
import com.oplus.gallery.photoeditor.common.drawable.EditableDrawable

data class TextUiBean(
    var id: TextBeanId = TextBeanId.NONE,
    var boldState: ColorSizeEntry.BoldStateEntry = ColorSizeEntry.BoldStateEntry.NORMAL,
    var isAddBg: Boolean = false,
    var colorIndex: Int = 0,
    var doodleDrawable: EditableDrawable? = null
) {
    override fun toString(): String {
        return "TextUiBean(id=$id, boldState=$boldState, isAddBg=$isAddBg, colorIndex=$colorIndex, " +
            "doodleDrawable=$doodleDrawable)"
    }
}
