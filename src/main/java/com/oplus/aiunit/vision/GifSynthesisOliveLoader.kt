/*
 * Receives a loaded list of Olive thumbnails for GIF synthesis, may enable auto-play on resume,
 * and then launches a background coroutine on the view model that measures the first thumbnail and
 * publishes the list.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.pictureeditorpage.app.gifsynthesis.OperateMode
import com.oplus.gallery.pictureeditorpage.app.gifsynthesis.common.GifSynthesisDataManager
import com.oplus.gallery.pictureeditorpage.app.gifsynthesis.viewmodel.GifSynthesisViewModel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class GifSynthesisOliveLoader(
    private val operateMode: OperateMode,
    private val receiver: GifSynthesisViewModel,
    private val originalResList: List<GifSynthesisDataManager.OliveThumbnailData>
) : (List<GifSynthesisDataManager.OliveThumbnailData>) -> Unit {
    override fun invoke(resList: List<GifSynthesisDataManager.OliveThumbnailData>) {
        // Auto-play on resume is turned on in every mode except EDIT; in EDIT the flag keeps its
        // current value.
        if (this.operateMode != OperateMode.EDIT) {
            this.receiver.autoPlayOnResume = true
        }
        // Loading runs on the IO dispatcher, so this method returns before the bitmap work is
        // done.
        this.receiver.launch(Dispatchers.IO) {
            OliveBitmapLoadCoroutine(
                receiver,
                resList,
                originalResList
            ).execute()
        }
    }
}
