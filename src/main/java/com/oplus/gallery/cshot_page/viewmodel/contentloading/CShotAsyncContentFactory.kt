/*
 * Layers a one-shot drawable cache over the base AsyncContentFactory loader. saveOneshotCache
 * stores a drawable under a key built from item id, size type and content type. startLoadDrawable
 * removes that entry and hands it straight to the callback, and falls back to the base loader when
 * there is none. releaseLoadedDrawable and release remove cached entries and recycle them before
 * delegating to the base class.
 */
package com.oplus.gallery.cshot_page.viewmodel.contentloading

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable

import androidx.lifecycle.Lifecycle

import com.oplus.gallery.business.contentloading.AsyncContentFactory
import com.oplus.gallery.business.contentloading.ContentType
import com.oplus.gallery.business.contentloading.DrawableCallback
import com.oplus.gallery.business.contentloading.EffectOptions
import com.oplus.gallery.business.contentloading.SizeType
import com.oplus.gallery.business.drawable.isReleased
import com.oplus.gallery.business.drawable.recycle
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photo_page.viewmodel.dataloading.PhotoItemViewData
import com.oplus.gallery.standard_lib.scheduler.session.PrioritySession

import kotlinx.coroutines.CoroutineScope

@SuppressLint("VisibleForTests")
class CShotAsyncContentFactory(
    context: Context,
    lifecycle: Lifecycle?,
    mediaItemGetter: (Int) -> MediaItem?,
    workSession: PrioritySession,
    workScope: CoroutineScope,
    tileLoaderConfig: AsyncContentFactory.TileLoaderConfig
) : AsyncContentFactory(
    context = context,
    lifecycle = lifecycle,
    mediaItemGetter = mediaItemGetter,
    workSession = workSession,
    workScope = workScope,
    tileLoaderConfig = tileLoaderConfig
) {
    /**
     * Each entry is consumed at most once, because both startLoadDrawable and
     * releaseLoadedDrawable remove the entry they look up. A null value may be stored, and a
     * lookup that finds it falls through to the normal loader.
     */
    private val oneShotCache = mutableMapOf<LoaderKey, Drawable?>()

    override fun release() {
        // Every drawable that was never consumed is recycled here. Null entries and already
        // released ones are skipped, so nothing is recycled twice.
        oneShotCache.forEach { (_, drawable) ->
            if (drawable == null || drawable.isReleased()) return@forEach
            drawable.recycle()
        }
        // The map is cleared before super.release so that no recycled drawables stay reachable
        // through it.
        oneShotCache.clear()
        super.release()
    }

    override fun releaseLoadedDrawable(
        itemViewData: PhotoItemViewData,
        downloadSizeType: Int,
        contentType: ContentType
    ) {
        val id = itemViewData.id
        val loaderKey = LoaderKey.from(id, downloadSizeType, contentType)
        // Removing the entry here means a later startLoadDrawable for the same key goes to the
        // base loader instead of handing out a recycled drawable.
        val drawable = oneShotCache.remove(loaderKey)
        GLog.d(TAG) {
            "[releaseLoadedDrawable] remove one shot content by key: {id: $id, sizeType: $downloadSizeType, contentType: $contentType}"
        }
        drawable?.recycle()
        super.releaseLoadedDrawable(itemViewData, downloadSizeType, contentType)
    }

    /**
     * 保存一次性缓存数据
     *
     * @param drawable 要保存的 Drawable
     * @param id 媒体项 id
     * @param downloadSizeType 下载大小
     * @param contentType 内容类型
     */
    fun saveOneshotCache(
        drawable: Drawable?,
        id: String,
        downloadSizeType: Int,
        contentType: ContentType = ContentType.Image
    ) {
        val key = LoaderKey(id, downloadSizeType, contentType)
        // Saving again with the same id, size type and content type replaces the earlier entry.
        oneShotCache[key] = drawable
    }

    override fun startLoadDrawable(
        itemViewData: PhotoItemViewData,
        sizeType: SizeType,
        contentType: ContentType,
        options: EffectOptions?,
        drawableCallback: DrawableCallback
    ) {
        // The key uses sizeType.type, which is the same integer that releaseLoadedDrawable
        // receives as downloadSizeType.
        val key = LoaderKey.from(itemViewData.id, sizeType.type, contentType)
        // On a hit the cached drawable is removed and delivered through onLoaded; on a miss the
        // base loader runs. Example: after saving for id "a", size 1, Image, the first load gets
        // the cached drawable and a second load goes to super.
        oneShotCache.remove(key)?.let {
            GLog.d(TAG) { "[startLoadDrawable] one shot content cache is valid, use cached drawable for $key" }
            drawableCallback.onLoaded(it)
        } ?: super.startLoadDrawable(itemViewData, sizeType, contentType, options, drawableCallback)
    }

    companion object {
        private const val TAG = "CShotAsyncContentFactory"
    }
}
