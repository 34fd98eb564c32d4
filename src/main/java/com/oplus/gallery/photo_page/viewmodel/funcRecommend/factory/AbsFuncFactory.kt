/*
 * Builds the background detection task for one media item and bitmap, then merges any items the
 * subclass finds in its cache into that task. createFuncTask always calls onCreateFuncTask first
 * and getFromCache second, so the cache is read only after the task exists.
 */
package com.oplus.gallery.photo_page.viewmodel.funcRecommend.factory

import android.graphics.Bitmap
import androidx.annotation.WorkerThread
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.photo_page.viewmodel.funcRecommend.FuncItem

/**
 * 抽象的功能类工厂
 *
 */
abstract class AbsFuncFactory {

    @WorkerThread
    fun createFuncTask(mediaItem: MediaItem, bitmap: Bitmap): AbsFuncTask =
        onCreateFuncTask(mediaItem, bitmap).also {
            it.updateItemState(getFromCache(mediaItem))
        }

    @WorkerThread
    abstract fun getFromCache(mediaItem: MediaItem): List<FuncItem>

    abstract fun onCreateFuncTask(mediaItem: MediaItem, bitmap: Bitmap): AbsFuncTask

    /**
     * 释放工厂中的资源等
     */
    abstract fun release()

}
