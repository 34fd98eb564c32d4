/*
 * Builds, when invoked, the log line announcing that the face is about to be pasted onto the given
 * original bitmap.
 */
package com.oplus.gallery.pictureeditorpage.app.groupphoto

import android.graphics.Bitmap

internal class PasteFaceLog(private val originBitmap: Bitmap) : () -> String {
    override fun invoke(): String =
        "<closeResolutionOptimize> going to paste face.  originImg=$originBitmap."
}
