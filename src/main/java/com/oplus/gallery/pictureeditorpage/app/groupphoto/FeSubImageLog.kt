/*
 * Builds, when invoked, the log line saying the original bitmap was found in the FE sub-image
 * after optimization, including the bitmap's string form.
 */
package com.oplus.gallery.pictureeditorpage.app.groupphoto

import android.graphics.Bitmap

internal class FeSubImageLog(private val bitmap: Bitmap) : () -> String {
    override fun invoke(): String =
        "[getOriginalBitmap] file has optimized, bitmap found in the FE-subImg! originalBmp=$bitmap."
}
