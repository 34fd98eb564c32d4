/*
 * Supplies full thumbnails for the photo pager, using the same index-to-MediaItem lookup and
 * blocking load as the indicator but with the full thumbnail key. It also owns a loading proxy
 * that gets requestDrawable as its drawable source and writes the wanted cache window back into
 * shouldCachedRange. That proxy therefore decides which positions the base class prefetches and
 * evicts.
 */
package com.oplus.gallery.slidingshow_page.viewmodel

import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable

import com.oplus.gallery.basebiz.imagerequest.ImageRequester
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.foundation.cache.ThumbnailSizeUtils
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.resourcing.options.ResourceGetOptions
import com.oplus.gallery.standard_lib.codec.ImageData
import com.oplus.gallery.standard_lib.scheduler.JobContextStub
import com.oplus.gallery.standard_lib.scheduler.session.WorkerSession
import com.oplus.gallery.standard_lib.util.os.ContextGetter

import kotlinx.coroutines.CoroutineScope

class SlidingShowPhotoPagerViewModel(
    scope: CoroutineScope,
    private val session: WorkerSession,
    private val onGetMediaItem: (Int) -> MediaItem?,
) : SlidingShowSegmentViewModel<MediaItem>(scope) {
    override val tag = "SlidingShowPhotoPagerViewModel"

    override val placeholderDrawable: Drawable = GradientDrawable().also {
        it.setColor(Color.BLACK)
    }
    private val resourceOptions = ResourceGetOptions(ThumbnailSizeUtils.getFullThumbnailKey())

    override fun getViewData(index: Int): MediaItem? {
        return onGetMediaItem.invoke(index)
    }

    /**
     * Blocks the calling thread until the image is decoded. The base class calls it inside
     * launchJob, which runs on Dispatchers.IO.
     */
    override fun loadDrawable(viewData: MediaItem): BitmapDrawable? {
        // 读取缩略图是同步阻塞接口
        val imageData = ImageRequester.requestImage(session, viewData, resourceOptions)?.call(JobContextStub) as ImageData?
        val bitmap = imageData?.bitmap
        if (bitmap == null || bitmap.isRecycled) {
            GLog.e(tag, "loadDrawable bitmap is null or isRecycled")
            return null
        }
        return BitmapDrawable(ContextGetter.context.resources, bitmap)
    }

    /**
     * Each range the proxy reports goes through the shouldCachedRange setter. The setter compares
     * it with the old range, loads the positions that entered and drops the ones that left.
     */
    private val loadingProxy =
        SlidingShowPhotoPagerLoadingProxy(ContextGetter.context, onGetMediaItem, ::requestDrawable) {
            // 设置缓存范围
            shouldCachedRange = it
        }

    val photoPagerLoadingProxy: SlidingShowPhotoPagerLoadingProxy
        get() = loadingProxy
}
