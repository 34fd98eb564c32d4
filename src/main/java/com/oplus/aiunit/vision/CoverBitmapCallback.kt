/*
 * Adapts a two-bitmap callback to resultBlock, prepending the cover time captured at construction
 * to every call.
 */
package com.oplus.aiunit.vision

import android.graphics.Bitmap

class CoverBitmapCallback(val resultBlock: (Long, Bitmap?, Bitmap?) -> Unit,
    val originalCoverTimeMs: Long) : (Bitmap?, Bitmap?) -> Unit {
    override fun invoke(frontBitmap: Bitmap?, backBitmap: Bitmap?) {
        this.resultBlock(this.originalCoverTimeMs, frontBitmap, backBitmap)
    }
}
