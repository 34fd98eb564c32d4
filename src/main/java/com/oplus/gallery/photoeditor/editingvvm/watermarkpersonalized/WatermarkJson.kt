/*
 * Holds one watermark edit as a data record; only editAction is required, and every other field
 * defaults to null or an empty string.
 */
package com.oplus.gallery.photoeditor.editingvvm.watermarkpersonalized

import com.oplus.gallery.framework.abilities.watermark.FrameBackgroundColor

/**
 * Equal field values make two instances compare equal.
 */
data class WatermarkJson (
    val itemId: Int? = null,
    val editAction: EditAction,
    val textSourceType: Int? = null,
    val content: String = "",
    val aiContent: String = "",
    val logoBitmap: String? = null,
    val position: Int? = null,
    val textSize: Int? = null,
    val backgroundColor: FrameBackgroundColor? = null
)
