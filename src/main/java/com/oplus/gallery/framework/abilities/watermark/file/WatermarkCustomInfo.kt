package com.oplus.gallery.framework.abilities.watermark.file

/**
 * Wraps a single optional text value that defaults to empty, not null.
 */
data class WatermarkCustomInfo(val info: String? = "")
