/*
 * Builds, only when invoked, debug text with the decode result code and the bitmap's string form,
 * which prints null when absent.
 */
package com.oplus.gallery.pictureeditorpage.app.groupphoto

import android.graphics.Bitmap

internal class ExtraFrameDecodedLog(
    private val resultCode: Int,
    private val resultBitmap: Bitmap?
) : () -> String? {

    override fun invoke(): String? {
        return StringBuilder("[extraFrameDecodedFinished] resultCode=")
            .append(resultCode)
            .append(", bitmap=")
            .append(resultBitmap)
            .toString()
    }
}
