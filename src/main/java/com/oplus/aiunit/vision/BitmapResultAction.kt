/*
 * Adapts a two-bitmap callback into resultBlock, passing the captured timeMs as the first
 * argument.
 */
package com.oplus.aiunit.vision

import android.graphics.Bitmap

class BitmapResultAction(
    val resultBlock: (Long, Bitmap?, Bitmap?) -> Unit,
    val timeMs: Long,
) : (Bitmap?, Bitmap?) -> Unit {
    override fun invoke(bitmap1: Bitmap?, bitmap2: Bitmap?) {
        resultBlock(timeMs, bitmap1, bitmap2)
    }
}
