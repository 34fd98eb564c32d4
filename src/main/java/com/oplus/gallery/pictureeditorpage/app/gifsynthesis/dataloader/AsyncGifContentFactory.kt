/*
 * Caches asynchronous loads for GIF synthesis: bitmaps are keyed by frame time, and resource keys
 * are keyed by the item's path, each held in a GifLoaderRecord under a GifLoaderKey. A start call
 * hands back a finished record's result at once, queues its callback on a running record, or
 * otherwise builds a loader, maps a new record and starts it. Each loader reports through a result
 * handler, which caches the value and drains the queued callbacks only if its record is still the
 * one mapped under its key. Release and cancel rebuild the same key, so they need the same time,
 * size type and content type used to load. The map has no locking of its own.
 */
package com.oplus.gallery.pictureeditorpage.app.gifsynthesis.dataloader

import android.content.Context
import android.graphics.Bitmap
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.resourcing.IResourcingAbility
import com.oplus.gallery.framework.abilities.resourcing.key.ResourceKey
import com.oplus.gallery.framework.abilities.resourcing.options.ResourceGetOptions
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.pictureeditorpage.app.gifsynthesis.common.OliveThumbnailParser
import com.oplus.gallery.standard_lib.scheduler.session.PrioritySession
import kotlinx.coroutines.CoroutineScope

/**
 * 异步gif内容提供，需要将缓存对象和加载时机对应起来。
 */
class AsyncGifContentFactory(
    private val context: Context,
    private val workSession: PrioritySession,
    private val workScope: CoroutineScope
) : GifContentFactory {
    // 存储加载资源的记录
    internal val cachedLoaderMapping = mutableMapOf<GifLoaderKey, GifLoaderRecord>()

    override fun startLoadBitmap(
        mediaItem: MediaItem,
        timeMs: Long,
        sizeType: Int,
        contentType: GifContentType,
        parser: OliveThumbnailParser?,
        bitmapCallback: BitmapCallback
    ) {
        // The path stays at its default here, so bitmap records are told apart only by time, size
        // type and content type.
        val loaderKey = GifLoaderKey.from(
            timeMs = timeMs,
            sizeType = sizeType,
            contentType = contentType
        )
        val existLoader = cachedLoaderMapping[loaderKey]
        if (existLoader != null) {
            if (existLoader.contentLoader.isFinished) {
                bitmapCallback.onLoaded(existLoader.bitmap)
                return
            }
            // A record whose loader is neither finished nor running falls through, and a fresh
            // loader replaces it in the map.
            if (existLoader.contentLoader.isRunning) {
                existLoader.bitmapCallbacks.add(bitmapCallback)
                return
            }
        }
        val currentDataVersion = mediaItem.dataVersion
        val bitmapResultHandler = BitmapResultHandler(loaderKey)
        // Only size type 2 has a loader; any other value throws before a record is created or
        // cached.
        val contentLoader: GifContentLoader<Bitmap> = when (sizeType) {
            2 -> {
                GifForOliveThumbnailLoader(
                    14,
                    OliveParserParam(
                        mediaItem,
                        timeMs,
                        parser
                    ),
                    workSession,
                    workScope,
                    bitmapResultHandler
                )
            }

            else -> {
                throw IllegalArgumentException("Unknown sizeType: $sizeType")
            }
        }
        val record = GifLoaderRecord(
            timeMs = timeMs,
            sizeType = sizeType,
            dataVersion = currentDataVersion,
            item = mediaItem,
            contentLoader = contentLoader
        ).apply {
            bitmapCallbacks.add(bitmapCallback)
        }
        // The handler's record and the map entry are both set before startLoad, because a result
        // that arrives while either is missing fails the handler's match and is dropped.
        bitmapResultHandler.loaderRecord = record
        // Any stale record under this key is overwritten without release; its own handler later
        // sees the mismatch and passes null to that record's callbacks.
        cachedLoaderMapping[loaderKey] = record
        GLog.d(TAG, 5) { "[startLoadBitmap] startLoad for $timeMs" }
        contentLoader.startLoad()
    }

    override fun startLoadResource(
        mediaItem: MediaItem,
        sizeType: Int,
        contentType: GifContentType,
        resourceCallback: ResourceCallback
    ) {
        // Resource records are keyed by the item's path string, with the time left at -1.
        val realUriPath = mediaItem.path.toString()
        val loaderKey = GifLoaderKey.from(
            path = realUriPath,
            sizeType = sizeType,
            contentType = contentType
        )
        val existLoader = cachedLoaderMapping[loaderKey]
        if (existLoader != null) {
            if (existLoader.contentLoader.isFinished) {
                resourceCallback.onLoaded(existLoader.resourceKey)
                return
            }
            if (existLoader.contentLoader.isRunning) {
                existLoader.resourceCallbacks.add(resourceCallback)
                return
            }
        }
        val currentDataVersion = mediaItem.dataVersion
        val resourceResultHandler = ResourceResultHandler(loaderKey)
        val contentLoader: GifContentLoader<ResourceKey?> = when (sizeType) {
            2 -> {
                GifThumbnailLoader(
                    context,
                    14,
                    mediaItem,
                    workSession,
                    workScope,
                    resourceResultHandler
                )
            }

            else -> {
                throw IllegalArgumentException("Unknown sizeType: $sizeType")
            }
        }
        val record = GifLoaderRecord(
            id = realUriPath,
            sizeType = sizeType,
            dataVersion = currentDataVersion,
            item = mediaItem,
            contentLoader = contentLoader
        ).apply {
            resourceCallbacks.add(resourceCallback)
        }
        resourceResultHandler.loaderRecord = record
        cachedLoaderMapping[loaderKey] = record
        GLog.d(TAG) { "[startLoadResource] startLoad for $mediaItem" }
        contentLoader.startLoad()
    }

    override fun releaseLoadedResource(
        mediaItem: MediaItem,
        timeMs: Long,
        sizeType: Int,
        contentType: GifContentType
    ) {
        // A time of zero or more selects the bitmap key. A negative time, such as the default -1,
        // selects the path key used by resource loads.
        val loaderKey = if (timeMs >= 0) {
            GifLoaderKey.from(timeMs = timeMs, sizeType = sizeType, contentType = contentType)
        } else {
            val fileUri = mediaItem.path.toString()
            GifLoaderKey.from(
                path = fileUri,
                sizeType = sizeType,
                contentType = contentType
            )
        }

        // If the removed record's loader still delivers later, its handler finds no matching entry
        // and passes null to the queued callbacks.
        val removedItem = cachedLoaderMapping.remove(loaderKey)
        if (removedItem != null) {
            removedItem.release()
        }
    }

    override fun cancelLoadBitmap(
        mediaItem: MediaItem,
        timeMs: Long,
        sizeType: Int,
        contentType: GifContentType
    ) {
        val loaderKey = if (timeMs >= 0) {
            GifLoaderKey.from(timeMs = timeMs, sizeType = sizeType, contentType = contentType)
        } else {
            val fileUri = mediaItem.path.toString()
            GifLoaderKey.from(
                path = fileUri,
                sizeType = sizeType,
                contentType = contentType
            )
        }

        val loaderRecord = cachedLoaderMapping[loaderKey]
        if (loaderRecord == null) {
            return
        }
        // The record stays mapped, so a later start call reuses it only if its loader reports
        // finished or running.
        loaderRecord.contentLoader.cancelLoad()
    }

    /**
     * Returns null if the application is not a GalleryApplication or the ability is missing. `use`
     * closes the ability once the bitmap request returns.
     */
    override fun getResource(resourceKey: ResourceKey, options: ResourceGetOptions): Bitmap? {
        return (context.applicationContext as? GalleryApplication)
            ?.getAppAbility(IResourcingAbility::class.java)
            ?.use { ability ->
                ability.requestBitmap(resourceKey, options)
            }?.result as Bitmap?
    }

    override fun release() {
        GLog.d(TAG) { "[release]" }
        // Every record's loader is cancelled and its cached results cleared before the map is
        // emptied.
        cachedLoaderMapping.values.forEach { loaderRecord ->
            loaderRecord.release()
        }
        cachedLoaderMapping.clear()
    }

    /**
     * Only the cached results are cleared; queued callbacks stay in the record's lists.
     */
    private fun GifLoaderRecord.release() {
        contentLoader.cancelLoad()
        resourceKey = null
        bitmap = null
    }

    /**
     * 结果回调接收器，加载内容回调
     */
    internal inner class BitmapResultHandler(private val loaderKey: GifLoaderKey) : (Bitmap?) -> Unit {
        /**
         * Assigned by the factory right after it builds the record and before the loader starts.
         */
        var loaderRecord: GifLoaderRecord? = null

        override fun invoke(bitmap: Bitmap?) {
            // This comparison uses data-class equality, so it matches any mapped record whose
            // fields all equal the one being listened to.
            val currentLoaderRecord = cachedLoaderMapping[loaderKey]
            // 映射表中的项与监听的项不相同，丢弃
            if (currentLoaderRecord != loaderRecord) {
                GLog.d(TAG) { "[invoke] record changed, current=$currentLoaderRecord, listened=$loaderRecord" }
                // A replaced or removed record keeps no bitmap, and each waiting caller receives
                // null instead of the loaded value.
                loaderRecord?.bitmap = null
                loaderRecord?.apply {
                    // 赋值空，不要缓存
                    this.bitmap = null
                    // The list is copied and cleared before notifying, so a callback that starts a
                    // load for the same key is neither notified twice nor alters the list being
                    // iterated.
                    val bitmapCallbacks = this.bitmapCallbacks.toMutableList()
                    this.bitmapCallbacks.clear()
                    bitmapCallbacks.forEach { callback ->
                        GLog.d(TAG) { "[notifyBitmapResource] notify $this" }
                        callback.onLoaded(null)
                    }
                }
                return
            }
            loaderRecord?.apply {
                // The bitmap is cached so that a later startLoadBitmap on this finished record
                // returns it directly without loading again.
                this.bitmap = bitmap
                val bitmapCallbacks = this.bitmapCallbacks.toMutableList()
                this.bitmapCallbacks.clear()
                bitmapCallbacks.forEach { callback ->
                    GLog.d(TAG) { "[notifyBitmapResource] notify $this" }
                    callback.onLoaded(bitmap)
                }
            }
        }
    }

    /**
     * 结果回调接收器，加载内容回调
     */
    internal inner class ResourceResultHandler(private val loaderKey: GifLoaderKey) : (ResourceKey?) -> Unit {
        /**
         * Set by startLoadResource before the loader starts, for the same match check as the
         * bitmap handler.
         */
        var loaderRecord: GifLoaderRecord? = null

        override fun invoke(resourceKey: ResourceKey?) {
            val currentLoaderRecord = cachedLoaderMapping[loaderKey]
            // 映射表中的项与监听的项不相同，丢弃
            if (currentLoaderRecord != loaderRecord) {
                GLog.d(TAG) { "[invoke] record changed, current=$currentLoaderRecord, listened=$loaderRecord" }
                // A stale resource record drops its key, and each queued caller gets null.
                loaderRecord?.resourceKey = null
                loaderRecord?.apply {
                    // 赋值空，不要缓存
                    this.resourceKey = null
                    // Copying and then clearing lets callbacks re-enter startLoadResource safely
                    // and ensures each one is notified only once.
                    val resourceCallbacks = this.resourceCallbacks.toMutableList()
                    this.resourceCallbacks.clear()
                    resourceCallbacks.forEach { callback ->
                        GLog.d(TAG) { "[notifyResource] notify $this" }
                        callback.onLoaded(null)
                    }
                }
                return
            }
            loaderRecord?.apply {
                // The key is stored so that later calls on this finished record get it
                // immediately.
                this.resourceKey = resourceKey
                val resourceCallbacks = this.resourceCallbacks.toMutableList()
                this.resourceCallbacks.clear()
                resourceCallbacks.forEach { callback ->
                    GLog.d(TAG) { "[notifyResource] notify $this" }
                    callback.onLoaded(resourceKey)
                }
            }
        }
    }

    /**
     * 加载单元存储的数据
     * @param sizeType 缓存的尺寸类型
     * @param dataVersion 媒体项的版本号
     * @param item 缓存的媒体项
     * @param resourceCallbacks 当前加载单元的回调接口。注意是不需要判断重复问题的
     * @param contentLoader 当前缓存的内容加载器。
     * @param resourceKey 加载的资源key。
     * @param bitmap 加载的位图。
     */
    data class GifLoaderRecord(
        val id: String = "",
        val timeMs: Long = -1,
        val sizeType: Int,
        var dataVersion: Long,
        val item: MediaItem,
        val contentLoader: GifContentLoader<*>,
        val resourceCallbacks: MutableList<ResourceCallback> = mutableListOf(),
        val bitmapCallbacks: MutableList<BitmapCallback> = mutableListOf(),
        var resourceKey: ResourceKey? = null,
        var bitmap: Bitmap? = null,
    )

    /**
     * 提供id用于缓存中，区别对象缓存
     * @param path 实际的文件路径
     * @param sizeType 缓存的尺寸类型
     */
    data class GifLoaderKey(
        val path: String = "",
        val timeMs: Long = -1,
        val sizeType: Int,
        val contentType: GifContentType,
    ) {
        /**
         * The factory takes named arguments with the same defaults as the constructor, so bitmap
         * keys pass a time and resource keys pass a path.
         */
        companion object {
            fun from(
                path: String = "",
                timeMs: Long = -1,
                sizeType: Int,
                contentType: GifContentType,
            ) = GifLoaderKey(path, timeMs, sizeType, contentType)
        }
    }

    /**
     * Bundles the item, frame time and optional parser that the olive thumbnail loader receives.
     */
    data class OliveParserParam(
        val mediaItem: MediaItem,
        val timeMs: Long = -1,
        val oliveThumbnailParser: OliveThumbnailParser?
    )

    /**
     * TAG labels every debug log written by this factory.
     */
    companion object {
        private const val TAG = "AsyncGifContentFactory"
    }
}
