// Stand-in for the outside UI library's colour-picker helper: orders palette swatches by how many
// pixels they cover, most first.
package com.garberex.appcompat.colorpicker

import androidx.palette.graphics.Palette

object COUIColorPickerUtils {
    @JvmStatic
    fun a(first: Palette.Swatch?, second: Palette.Swatch?): Int =
        (second?.population ?: 0).compareTo(first?.population ?: 0)
}
