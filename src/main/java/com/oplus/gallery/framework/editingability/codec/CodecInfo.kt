/*
 * Holds the request parameters a codec is matched and allocated by: mime type, size, hard-codec
 * preference and BitmapFactory options.
 */
package com.oplus.gallery.framework.editingability.codec

import android.graphics.BitmapFactory

data class CodecInfo(
    /** prefer hard codec */
    val isHardCodecPreferred: Boolean = true,
    val mimetype: String = "*/*",
    /** for BitmapFactory */
    val bitmapOps: BitmapFactory.Options? = null,
    val isHighQuality: Boolean = false,
    val width: Int = 0,
    val height: Int = 0,
)
