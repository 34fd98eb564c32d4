/*
 * Reads the first Olive thumbnail's bitmap only to measure it. The size goes to the view model,
 * the original list is posted for preview, and the bitmap is then recycled; nothing is posted if
 * no bitmap comes back.
 */
package com.oplus.aiunit.vision

import android.util.Size

import com.oplus.gallery.foundation.util.ext.toSizeF
import com.oplus.gallery.pictureeditorpage.app.gifsynthesis.common.GifSynthesisDataManager
import com.oplus.gallery.pictureeditorpage.app.gifsynthesis.viewmodel.GifSynthesisViewModel

class OliveBitmapLoadCoroutine(
    private val receiver: GifSynthesisViewModel,
    private val resList: List<GifSynthesisDataManager.OliveThumbnailData>,
    private val originalResList: List<GifSynthesisDataManager.OliveThumbnailData>
) {
    suspend fun execute() {
        // first() throws on an empty list, so at least one item is required.
        val firstOliveData = this.resList.first()
        val firstOliveBitmap = this.receiver.getCacheBitmapForOlive(firstOliveData)

        if (firstOliveBitmap != null) {
            this.receiver.firstResSize = firstOliveBitmap.run {
                Size(width, height)
            }.toSizeF()
            // postValue allows this to be posted from the background coroutine.
            this.receiver.previewForOliveResData.postValue(this.originalResList)
            if (!firstOliveBitmap.isRecycled) {
                firstOliveBitmap.recycle()
            }
        }
    }
}
