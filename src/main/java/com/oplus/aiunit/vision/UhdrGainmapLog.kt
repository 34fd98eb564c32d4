/*
 * Supplies a log line with the bitmap's gainmap, read when invoked.
 */
package com.oplus.aiunit.vision

import android.graphics.Bitmap

class UhdrGainmapLog(private val bitmap: Bitmap): () -> String? {
    override fun invoke() = "[processUhdr] gainBitmap = ${bitmap.gainmap}"
}
