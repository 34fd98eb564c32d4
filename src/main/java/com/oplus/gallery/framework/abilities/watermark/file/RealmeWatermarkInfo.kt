/*
 * Groups optional filter, color and director-filter info, each defaulting to null.
 */
package com.oplus.gallery.framework.abilities.watermark.file

data class RealmeWatermarkInfo(
    val filter: WatermarkFilterInfo? = null,
    val colorInfo: WatermarkColorInfo? = null,
    val directorFilterInfo: WatermarkDirectorFilterInfo? = null
)
