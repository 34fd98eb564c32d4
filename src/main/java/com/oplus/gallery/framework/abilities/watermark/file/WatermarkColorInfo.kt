/*
 * Holds a watermark's colour settings: a black-background flag and a colour string.
 */
package com.oplus.gallery.framework.abilities.watermark.file

data class WatermarkColorInfo(
    val isUseBlackBackground: Boolean = false,
    val colors: String? = ""
)
