/*
 * Builds a log line for setBitmap on each call, holding the drawable's string form, its hashCode
 * and the bitmap. A null bitmap appears as "null".
 */
package com.oplus.aiunit.vision

import android.graphics.Bitmap
import com.oplus.gallery.standard_lib.graphics.drawable.ThumbnailDrawable

class ThumbnailBitmapLogMessage(
    private val drawable: ThumbnailDrawable,
    private val bitmap: Bitmap?,
) : () -> String? {
    override fun invoke(): String? = StringBuilder(
        "[setBitmap], thumbnailDrawable:"
    ).append(
        drawable
    ).append(
        ", hash:"
    ).append(
        drawable.hashCode()
    ).append(
        ", bitmap:"
    ).append(
        bitmap
    ).toString()
}
