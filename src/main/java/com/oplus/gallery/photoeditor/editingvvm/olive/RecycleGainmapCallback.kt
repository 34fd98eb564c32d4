/*
 * Recycles the original gainmap's contents and the original cover bitmap, then forwards both
 * received bitmaps to resultBlock unchanged.
 */
package com.oplus.gallery.photoeditor.editingvvm.olive

import android.graphics.Bitmap
import android.graphics.Gainmap

class RecycleGainmapCallback(
    private val originalGainmap: Gainmap?,
    private val originalCoverBitmap: Bitmap,
    private val resultBlock: (Bitmap?, Bitmap?) -> Unit
) : (Bitmap?, Bitmap?) -> Unit {
    override fun invoke(first: Bitmap?, second: Bitmap?) {
        // A null gainmap or null contents skips this recycle.
        originalGainmap?.gainmapContents?.recycle()
        originalCoverBitmap.recycle()
        resultBlock(first, second)
    }
}
