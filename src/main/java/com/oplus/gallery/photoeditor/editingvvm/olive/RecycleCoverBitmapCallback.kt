/*
 * Recycles the cover bitmap and the received bitmap, then forwards the original cover bitmap and
 * the received gainmap.
 */
package com.oplus.gallery.photoeditor.editingvvm.olive

import android.graphics.Bitmap

class RecycleCoverBitmapCallback(
    private val coverBitmap: Bitmap,
    private val resultBlock: (Bitmap?, Bitmap?) -> Unit,
    private val originalCoverBitmap: Bitmap
) : (Bitmap?, Bitmap?) -> Unit {
    override fun invoke(originalBitmap: Bitmap?, gainmap: Bitmap?) {
        coverBitmap.recycle()
        originalBitmap?.recycle()
        // originalCoverBitmap must be neither of the two recycled bitmaps, or resultBlock receives
        // a recycled one.
        resultBlock(originalCoverBitmap, gainmap)
    }
}
