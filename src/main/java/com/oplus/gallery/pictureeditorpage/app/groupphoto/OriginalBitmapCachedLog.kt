/*
 * Builds, when invoked, the log line saying the original bitmap was found in the cache, including
 * the bitmap's string form.
 */
package com.oplus.gallery.pictureeditorpage.app.groupphoto

import android.graphics.Bitmap

internal class OriginalBitmapCachedLog(private val bitmap: Bitmap) : () -> String {
    override fun invoke(): String =
        "[getOriginalBitmap] bitmap found in the cache! originalBmp=$bitmap."
}
