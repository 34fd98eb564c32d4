/*
 * Defines the UI-thread contract for loading drawables for photo page items. Each load is keyed by
 * item, size and content type, and can be cancelled or released by the same key. release frees
 * everything the factory holds. Note that startLoadDrawable takes a SizeType while the cancel and
 * release calls take an Int size.
 */
package com.oplus.gallery.business.contentloading

import androidx.annotation.UiThread
import androidx.annotation.VisibleForTesting
import com.oplus.gallery.photo_page.viewmodel.dataloading.PhotoItemViewData

@VisibleForTesting(otherwise = VisibleForTesting.PACKAGE_PRIVATE)
interface ContentFactory {
    @UiThread
    fun startLoadDrawable(
        itemViewData: PhotoItemViewData,
        sizeType: SizeType,
        contentType: ContentType,
        options: EffectOptions? = null,
        drawableCallback: DrawableCallback,
    )

    @UiThread
    fun cancelLoadDrawable(itemViewData: PhotoItemViewData, sizeType: Int,  contentType: ContentType)

    @UiThread
    fun releaseLoadedDrawable(itemViewData: PhotoItemViewData, sizeType: Int, contentType: ContentType)

    @UiThread
    fun release()

    /**
     * Load type codes, ordered from the smallest thumbnail through page and focus thumbnails to
     * the full content and the blur.
     */
    companion object {
        const val LOAD_TYPE_MICRO_THUMBNAIL = 1
        const val LOAD_TYPE_PREVIEW_THUMBNAIL = 2
        const val LOAD_TYPE_PAGE_THUMBNAIL = 3
        const val LOAD_TYPE_FOCUS_THUMBNAIL = 4
        const val LOAD_TYPE_CONTENT = 5
        const val LOAD_TYPE_BLUR = 6
    }
}
