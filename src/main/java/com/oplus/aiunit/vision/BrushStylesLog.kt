/*
 * Builds a log line for the menu config status on demand, appending the captured mosaic brush
 * styles in their string form.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photoeditor.editingvvm.mosaic.data.MosaicStatus

internal class BrushStylesLog(private val brushStyles: MosaicStatus.BrushStyles) :
    () -> String {
    override fun invoke(): String {
        val stringBuilder = StringBuilder("[onMenuConfigStatus] brushStyles=")
        stringBuilder.append(brushStyles)
        return stringBuilder.toString()
    }
}
