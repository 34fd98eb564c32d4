/*
 * Reports whether the lens function applies to a media item, using the page view model's lens
 * manager. The cache lookup and the detection task run the same check, so the task does no bitmap
 * work and always agrees with the cache answer.
 */
package com.oplus.gallery.photo_page.viewmodel.funcRecommend.factory

import android.graphics.Bitmap

import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.photo_page.viewmodel.PhotoViewModel
import com.oplus.gallery.photo_page.viewmodel.funcRecommend.FuncItem

/**
 * Factory, create [FuncItem.GoogleLens] for real-time(from cache) or asynchronous(from detect) call.
 * @see AbsFuncFactory
 */
class GoogleLensFuncFactory(val pageViewModel: PhotoViewModel) : AbsFuncFactory() {

    override fun getFromCache(mediaItem: MediaItem): List<FuncItem> {
        // SUPPORTED needs all three conditions: the lens function is available, the enabled flag's
        // current value is exactly true (a null value counts as disabled), and the item is a
        // common image.
        return listOf(FuncItem.GoogleLens(if (pageViewModel.outputChannels.lensManager.isLensFuncAvailable() &&
            pageViewModel.outputChannels.lensManager.isLensEnabled().value == true &&
            ConditionHelper.isCommonImage(mediaItem)
        ) FuncItem.State.SUPPORTED else FuncItem.State.UNSUPPORTED))
    }

    override fun onCreateFuncTask(mediaItem: MediaItem, bitmap: Bitmap): AbsFuncTask {
        return GoogleLensFuncTask(mediaItem)
    }

    override fun release() {
    }

    /**
     * This task is used to detect the [FuncItem.GoogleLens] function of [mediaItem].
     */
    inner class GoogleLensFuncTask(private val mediaItem: MediaItem) : AbsFuncTask() {
        override val tag: String = "GroupPhotoTask"
        override val funcItems: List<FuncItem> = listOf(FuncItem.GoogleLens(FuncItem.State.UNDETECTED))

        override fun onDetect(): List<FuncItem> {
            return getFromCache(mediaItem)
        }
    }


}
