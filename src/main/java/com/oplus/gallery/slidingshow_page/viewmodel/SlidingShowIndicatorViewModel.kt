/*
 * Supplies small thumbnails for an indicator strip on top of the segment cache base class. An
 * index becomes a MediaItem through the callback passed to the constructor. loadDrawable fetches
 * that item's micro thumbnail with a blocking call and wraps the bitmap, and the base class runs
 * that load on an IO coroutine and caches the result by item.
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

class SlidingShowIndicatorViewModel(
    scope: CoroutineScope,
    private val session: WorkerSession,
    private val onGetMediaItem: (Int) -> MediaItem?,
) : SlidingShowSegmentViewModel<MediaItem>(scope) {
    override val tag = "SlidingShowIndicatorViewModel"

    override val placeholderDrawable: Drawable = GradientDrawable().also {
        it.setColor(Color.BLACK)
    }
    /**
     * The micro thumbnail key makes each indicator cell decode a small image rather than the full
     * thumbnail the pager uses.
     */
    private val resourceOptions = ResourceGetOptions(ThumbnailSizeUtils.getMicroThumbnailKey())

    override fun getViewData(index: Int): MediaItem? {
        return onGetMediaItem.invoke(index)
    }

    override fun loadDrawable(viewData: MediaItem): BitmapDrawable? {
        // 读取缩略图是同步阻塞接口
        val imageData = ImageRequester.requestImage(session, viewData, resourceOptions)?.call(JobContextStub) as ImageData?
        val bitmap = imageData?.bitmap
        // Returning null puts nothing in the cache and sends no notification. The cell keeps its
        // black placeholder, and the next request starts a new load.
        if (bitmap == null || bitmap.isRecycled) {
            GLog.e(tag, "loadDrawable bitmap is null or isRecycled")
            return null
        }
        return BitmapDrawable(ContextGetter.context.resources, bitmap)
    }

}
