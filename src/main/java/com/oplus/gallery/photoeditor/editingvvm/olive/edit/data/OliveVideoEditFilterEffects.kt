/*
 * Carries one filter choice for an olive video edit: the filter file path, its intensity and its
 * name. toString spells out all three only while GProperty.DEBUG_OPEN_OLIVE_VIDEO_EDIT_LOG is set,
 * otherwise returning the base class's string.
 */
package com.oplus.gallery.photoeditor.editingvvm.olive.edit.data

import com.oplus.gallery.foundation.util.debug.GProperty

/**
 * olive video edit filter effects.
 */
data class OliveVideoEditFilterEffects(
    val filterFilePath: String,
    val intensity: Float,
    val name: String,
) : OliveVideoEditEffects() {

    override fun toString(): String = if (GProperty.DEBUG_OPEN_OLIVE_VIDEO_EDIT_LOG) {
        StringBuilder("filterPath = ")
            .append(filterFilePath)
            .append(", name = ")
            .append(name)
            .append(", intensity = ")
            .append(intensity)
            .toString()
    } else {
        super.toString()
    }
}
