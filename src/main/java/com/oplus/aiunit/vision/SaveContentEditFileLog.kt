/*
 * Builds, on invoke, a log line with the content bitmap's dimensions as width x height, for
 * example 1080 x 1920.
 */
package com.oplus.aiunit.vision

import android.graphics.Bitmap

class SaveContentEditFileLog(
    private val contentBitmap: Bitmap
) : () -> String? {
    override fun invoke(): String? = StringBuilder("[saveContentEditFileToProjectDir] contentBitmap = ")
        .append(contentBitmap.width).append(" x ").append(contentBitmap.height).toString()
}
