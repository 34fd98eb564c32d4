/*
 * Passes a list of olive thumbnail frames to the preview view model's bitmap update in edit mode.
 * It returns the Job that call gives back, so the caller can wait on it or cancel it.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.pictureeditorpage.app.gifsynthesis.OperateMode
import com.oplus.gallery.pictureeditorpage.app.gifsynthesis.common.GifSynthesisDataManager
import kotlinx.coroutines.Job

class OliveBitmapUpdateCallback(private val gifSynthesisManager: GifSynthesisDataManager) : (List<GifSynthesisDataManager.OliveThumbnailData>) -> Job {
    override fun invoke(frameList: List<GifSynthesisDataManager.OliveThumbnailData>) =
        gifSynthesisManager.previewViewModel.updateBitmapFromOlive(OperateMode.EDIT, frameList, 0)
}
