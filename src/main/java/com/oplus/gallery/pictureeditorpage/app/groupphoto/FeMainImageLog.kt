/*
 * Builds, when invoked, the log line saying the original bitmap was found in the FE main image,
 * including the bitmap's string form.
 */
package com.oplus.gallery.pictureeditorpage.app.groupphoto

import android.graphics.Bitmap

internal class FeMainImageLog(private val bitmap: Bitmap) : () -> String {
    override fun invoke(): String =
        "[getOriginalBitmap] bitmap found in the FE-mainImg! originalBmp=$bitmap."
}
